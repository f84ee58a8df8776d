/* Stand-in for the Umeng update SDK: see UmengUpdateAgent. Nothing is ever offered. */
package com.umeng.update;

public class UpdateResponse {
}
