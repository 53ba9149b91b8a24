package com.brimemex.flzj;

import org.junit.After;
import org.junit.AfterClass;

/**
 * What the game's test classes share: the harness of the started game, stopped after each test,
 * and the voice server, stopped once a class has run.
 */
abstract class GameTestBase {
    final GameHarness harness = new GameHarness();

    /**
     * This is static because the voice server outlives single tests; it is stopped once per class.
     */
    @AfterClass
    public static void stopVoice() throws Exception {
        GameHarness.stopVoice();
    }

    @After
    public void stopGame() throws Exception {
        harness.stop();
    }
}
