/* Part of the stand-in server (see StandInServer). */
package com.ixroria.chebangshifu.server;

class MoneyApi {

	static void register(final StandInServer s) {
	}
}
