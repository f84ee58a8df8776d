/* Part of the stand-in server (see StandInServer). */
package com.ixroria.chebangshifu.server;

class MeApi {

	static void register(final StandInServer s) {
	}
}
