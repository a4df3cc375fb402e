package net.minecraft;

/** Stand-in for Minecraft's MathHelper. */
public final class class_3532 {
    private class_3532() {
    }

    public static int method_15340(int value, int min, int max) { // clamp
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15363(float value, float min, float max) { // clamp
        return Math.min(Math.max(value, min), max);
    }

    /**
     * The game's sin and cos read a lookup table, so its results can differ slightly from these
     * exact Math values.
     */
    public static float method_15374(float radians) { // sin
        return (float) Math.sin(radians);
    }

    public static float method_15362(float radians) { // cos
        return (float) Math.cos(radians);
    }

    public static float method_16439(float delta, float start, float end) { // lerp
        return start + delta * (end - start);
    }

    /** hsvToRgb: hue, saturation and value in 0..1 to a packed RGB colour. */
    public static int method_15369(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (int) (hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
        return (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
    }
}
