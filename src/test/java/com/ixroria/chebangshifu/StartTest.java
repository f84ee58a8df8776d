/*
 * Launches the app twice through Start.launch, and the order matters: the first launch must reach
 * the welcome screen and the second the login screen.
 */
package com.ixroria.chebangshifu;

import static org.junit.Assert.assertTrue;

import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.ui.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsWelcomeAndLaterStartsShowLogin() throws Exception {
		assertTrue(Start.launch("first start") instanceof WelcomeActivity);
		assertTrue(Start.launch("later start") instanceof Login);
	}
}
