// Stands in for Glide's GroupedLinkedMap.LinkedEntry (package-private in Glide), used by the
// merged ChatRoleStore (ChatRoleStore.kt) kind 6: a key, its values, and the next / previous links.
package app.core;

import java.util.ArrayList;

public final class LinkedEntry {
    public final Object key;
    public ArrayList<Object> values;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
