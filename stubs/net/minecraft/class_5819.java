package net.minecraft;

/** Stand-in for Minecraft's Random: a seeded random source. */
public interface class_5819 {
    int method_43048(int bound); // nextInt

    double method_43058(); // nextDouble

    /** create(seed): a random source backed by java.util.Random. */
    static class_5819 method_43049(long seed) {
        java.util.Random random = new java.util.Random(seed);
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }
        };
    }
}
