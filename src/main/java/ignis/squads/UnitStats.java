/*
 * Reads the optional "us" object of a unit template into min/max damage and health ranges and
 * formats each range as display text. Any absent, non-numeric or inconsistent field yields the
 * all-NaN UNKNOWN value, which prints as a dash.
 */
package ignis.squads;

import com.google.gson.JsonObject;

import java.util.Locale;

/** Damage and health ranges parsed from a unit template. */
public record UnitStats(double damageMin, double damageMax, double healthMin, double healthMax) {
    public static final UnitStats UNKNOWN = new UnitStats(Double.NaN, Double.NaN, Double.NaN, Double.NaN);

    static UnitStats parse(JsonObject template) {
        if (!template.has("us") || !template.get("us").isJsonObject()) return UNKNOWN;
        JsonObject stats = template.getAsJsonObject("us");
        try {
            double d = stats.get("d").getAsDouble();
            double dx = stats.get("dx").getAsDouble();
            double h = stats.get("h").getAsDouble();
            double hx = stats.get("hx").getAsDouble();
            // All four values must be finite, damage non-negative, health positive, and each max
            // at least its min; for example d=3 with dx=2 is rejected.
            if (!Double.isFinite(d) || !Double.isFinite(dx) || !Double.isFinite(h) || !Double.isFinite(hx)
                    || d < 0 || dx < d || h <= 0 || hx < h) return UNKNOWN;
            return new UnitStats(d, dx, h, hx);
        } catch (RuntimeException ignored) {
            return UNKNOWN;
        }
    }

    public String damageText() { return range(damageMin, damageMax); }
    public String healthText() { return range(healthMin, healthMax); }

    private static String range(double min, double max) {
        if (!Double.isFinite(min) || !Double.isFinite(max)) return "—";
        String first = number(min), last = number(max);
        // Ranges whose ends format the same collapse to one number: 5 and 5.0 give "5", while 2
        // and 4.5 give "2–4.5".
        return first.equals(last) ? first : first + "–" + last;
    }

    private static String number(double value) {
        // Whole values print with no decimals and others with one; Locale.ROOT keeps the decimal
        // separator a dot.
        return value == Math.rint(value)
                ? String.format(Locale.ROOT, "%.0f", value)
                : String.format(Locale.ROOT, "%.1f", value);
    }
}
