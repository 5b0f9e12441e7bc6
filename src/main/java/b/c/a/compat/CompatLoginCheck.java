/*
 * Overrides b so that it returns false for every url.
 */
package b.c.a.compat;

public class CompatLoginCheck extends f.a.a.a.j.a_2 {
    @Override
    public boolean b(String url) {
        return false;
    }
}
