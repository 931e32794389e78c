package universal;

import org.omg.CORBA.IntHolder;

import universal.utils.Utils;

/**
 * The replicated application: a running total that every update operation changes and m3 reads.
 * The interceptors call get_state, set_state, get_update and set_update by name.
 */
public class ApplicationImpl extends ApplicationPOA {

    private float total;
    private float lastChange;

    private void change(float amount) {
        total += amount;
        lastChange = amount;
    }

    public float sum(float a, float b) {
        change(a + b);
        return a + b;
    }

    /** c is a + b; b becomes a * b; the total grows by c. */
    public void testLong(int a, IntHolder b, IntHolder c) {
        c.value = a + b.value;
        b.value = a * b.value;
        change(c.value);
    }

    public float m3() {
        return total;
    }

    public byte[] get_state() {
        return Utils.makeIntByte(Float.floatToIntBits(total));
    }

    public void set_state(byte[] state) {
        total = Float.intBitsToFloat(Utils.makeByteInt(state));
    }

    /** The change that the last update operation made. */
    public byte[] get_update() {
        return Utils.makeIntByte(Float.floatToIntBits(lastChange));
    }

    public void set_update(byte[] update) {
        change(Float.intBitsToFloat(Utils.makeByteInt(update)));
    }
}
