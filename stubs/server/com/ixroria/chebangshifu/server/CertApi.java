/* Part of the stand-in server (see StandInServer). */
package com.ixroria.chebangshifu.server;

class CertApi {

	static void register(final StandInServer s) {
	}
}
