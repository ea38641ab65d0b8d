/*
 * Checks that ThreadLocalRandomSource gives values in [0, bound) over 1000 draws and wraps the
 * calling thread's ThreadLocalRandom.
 */
package app.random;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;

public class ThreadLocalRandomSourceTest {
    @Test
    public void drawsWithinTheBoundFromTheCallingThreadsGenerator() {
        ThreadLocalRandomSource source = new ThreadLocalRandomSource();
        for (int i = 0; i < 1000; i++) {
            int drawn = source.nextInt(6);
            assertTrue(drawn >= 0 && drawn < 6);
        }
        assertSame(ThreadLocalRandom.current(), source.getImpl());
    }
}
