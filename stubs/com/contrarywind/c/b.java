// Stand-in for WheelView's OnItemSelectedListener under its obfuscated name (com.contrarywind.c.b): a(index) = onItemSelected.
package com.contrarywind.c;

public interface b {
    void a(int index);
}
