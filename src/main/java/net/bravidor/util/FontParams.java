/*
 * Holds one font's display settings (size step, bold, emphasis and underline). ThemeSettings reads
 * and writes these fields directly through package access. A new instance starts at NORMAL size
 * with every style switched off.
 */
package net.bravidor.util;

public class FontParams {
    FontSize size;
    boolean bold;
    boolean emphasis;
    boolean underline;
    final ThemeSettings owner;
    
    public FontParams(ThemeSettings owner) {
        this.owner = owner;
        size = FontSize.NORMAL;
        bold = false;
        emphasis = false;
        underline = false;
    }

    public boolean isBold() {
        return bold;
    }
    
    public boolean isEmphasis() {
    	return emphasis;
    }

    public boolean isUnderline() {
        return underline;
    }

    public FontSize getSize() {
        return size;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setSize(FontSize size) {
        this.size = size;
    }
    
    @Override
    public boolean equals(Object object) {
        if(object == null || !(object instanceof FontParams))
            return false;
        FontParams that = (FontParams)object;
        // Equality compares only the four style values and ignores owner, so two instances that
        // belong to different settings objects are equal when they would draw text the same way.
        return that.size == size && that.underline == underline && that.bold == bold && that.emphasis == emphasis; 
    }
}
