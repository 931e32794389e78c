// Stand-in for the host ORB's NVList: a plain list of JacORB's NamedValues.
package org.openorb.CORBA;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.Bounds;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NamedValue;

public class NVList extends org.omg.CORBA.NVList {
    private final List<NamedValue> values = new ArrayList<>();

    public int count() {
        return values.size();
    }

    public NamedValue add_value(String name, Any value, int flags) {
        NamedValue v = new org.jacorb.orb.NamedValue(name, value, flags);
        values.add(v);
        return v;
    }

    public NamedValue item(int index) throws Bounds {
        if (index < 0 || index >= values.size())
            throw new Bounds();
        return values.get(index);
    }

    /**
     * add and add_item throw here; a real NVList appends a new NamedValue.
     */
    public NamedValue add(int flags) { throw new NO_IMPLEMENT(); }

    public NamedValue add_item(String name, int flags) { throw new NO_IMPLEMENT(); }

    public void remove(int index) { throw new NO_IMPLEMENT(); }
}
