// Stands in for R8's name of Glide's GroupedLinkedMap.LinkedEntry (package-private in Glide), used by the
// merged ChatRoleStore (ChatRoleStore.kt) kind 6: a key, its values, and the previous (c) / next (d) links.
package app.core;

import java.util.ArrayList;

public final class g33 {
    public final Object a;
    public ArrayList<Object> b;
    public g33 c;
    public g33 d;

    public g33(Object key) {
        this.a = key;
        this.c = this;
        this.d = this;
    }
}
