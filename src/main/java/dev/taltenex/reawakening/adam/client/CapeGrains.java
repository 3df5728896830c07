package dev.taltenex.reawakening.adam.client;

/**
 * Per-grain attributes, derived from a hash of each grain's index so the same grains are drawn every frame.
 */
final class CapeGrains {
    final int count;
    final float[] u;
    final float[] start;
    final float[] speed;
    final float[] depth;
    final float[] size;
    final float[] glint;
    final float[] wobble;
    final float[] r;
    final float[] g;
    final float[] b;

    CapeGrains(int count) {
        this.count = count;
        u = new float[count];
        start = new float[count];
        speed = new float[count];
        depth = new float[count];
        size = new float[count];
        glint = new float[count];
        wobble = new float[count];
        r = new float[count];
        g = new float[count];
        b = new float[count];
        for (int i = 0; i < count; i++) {
            // A lane from -1 to 1 across the cape, when the hash lies in 0 to 1.
            u[i] = SandGrains.hash(i, 1) * 2.0F - 1.0F;
            start[i] = SandGrains.hash(i, 3);
            // A speed between 0.012 and 0.030 per unit of age; at 0.02 a grain takes 50 units to
            // travel the cape.
            speed[i] = 0.012F + SandGrains.hash(i, 2) * 0.018F;
            depth[i] = (SandGrains.hash(i, 4) - 0.4F) * 0.7F;
            // About 6% of grains are large at 1.15. The rest fall between 0.4 and 0.75, and
            // dividing by 16 turns 0.4 into 0.025.
            float grain = SandGrains.hash(i, 10) < 0.06F ? 1.15F : 0.4F + SandGrains.hash(i, 5) * 0.35F;
            size[i] = grain / 16.0F;
            glint[i] = SandGrains.hash(i, 6);
            wobble[i] = i;
            // Grains cycle through the three dark colours by index.
            int dark = SandGrains.DARK[i % 3];
            r[i] = ((dark >> 16) & 0xFF) / 255.0F;
            g[i] = ((dark >> 8) & 0xFF) / 255.0F;
            b[i] = (dark & 0xFF) / 255.0F;
        }
    }

    /** Position of grain i along the cape at the given age, wrapping around from 1 back to 0. */
    float v(int i, float age) {
        float value = start[i] + age * speed[i];
        // Keeps the fractional part. The result stays in 0 to 1 only while start and age are not
        // negative.
        return value - (int) value;
    }
}
