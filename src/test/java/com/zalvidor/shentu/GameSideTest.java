package com.zalvidor.shentu;

import static org.junit.Assert.assertTrue;

import com.yy.tdyx.TestSupport;
import com.zalvidor.shentu.sdk.QuickDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSideTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void doLoginReportsTheLoggedInUserWithTheManifestProductCode() throws Exception {
		MainActivity game = TestSupport.startGame("hero");
		QuickDelegate.doLogin(game);
		TestSupport.await(() -> TestSupport.logged("onQuickLogin success=true"));
		assertTrue(TestSupport.logged("userName=hero"));
		assertTrue(TestSupport.logged("productCode=58963041 "));
	}
}
