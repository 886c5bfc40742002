/* Stand-in for ZBar's Java API, whose native library does not load on this JVM: the results. */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
