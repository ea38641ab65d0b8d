package app.random;

import checks.NullChecks;
import randomcore.PlatformRandomBase;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends PlatformRandomBase {

    @Override
    public Random getImpl() {
        // Each thread gets its own generator, so do not share the result across threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkExpressionNotNull(current, "current()");
        return current;
    }
}
