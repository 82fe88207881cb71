package game;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** One running game serves every test, in this order; the exit test quits it, so it goes last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({StartTest.class, MenuTest.class, PlayTest.class, LevelEndTest.class, ShopTest.class,
        PauseTest.class, SaveTest.class, RulesTest.class, ExitTest.class})
public class AllTests {
}
