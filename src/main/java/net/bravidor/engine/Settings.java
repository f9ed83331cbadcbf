/*
 * Holds app-wide boolean flags, per-slot font parameters with cached TextPaint objects, and the UI
 * language in one subclass instance installed as a static singleton, and persists them through
 * SharedPreferences. Static helpers take an enum key, use its ordinal as the array index and
 * forward to that instance, so install must run before any of them. Each change goes through
 * notifyChanged, which tells Observable observers which category changed and marks DataPreferences
 * dirty. DataPreferences then calls writeSettings, and readSettings or onDefaultRestore reload the
 * state. Subclasses supply flag defaults, default font parameters and the text size for each font
 * slot.
 */
package net.bravidor.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class Settings extends Observable 
                               implements DataPreferences.DataPreferencesListener {
    /**
     * The single active settings object. It stays null until install runs, and every static
     * accessor dereferences it.
     */
    private static Settings instance = null;
    
    /**
     * Only the first call takes effect and later calls are ignored, so the DataPreferences
     * listener is registered once.
     */
    public static void install(Settings settings) {
        if (instance == null) {
            instance = settings;
            DataPreferences.registerListener(instance);
        }
    }
    
    public static void registerObserver(Observer o) {
        instance.addObserver(o);
    }
    
    public static void unregisterObserver(Observer o) {
        instance.deleteObserver(o);
    }
    
    /**
     * Set by every change and cleared at the start of writeSettings.
     */
    private static boolean pendingSave = false;
    /**
     * Observable only notifies when its changed flag is set, so setChanged must come before
     * notifyObservers. Observers receive the category key (flag, font or language), not the
     * individual item that changed.
     */
    public static void notifyChanged(Enum<?> type) {
        pendingSave = true;
        instance.setChanged();
        instance.notifyObservers(type);
        DataPreferences.markDirty();
    }

    // Abstract methods
    protected abstract boolean getDefaultFlag(int index);
    /**
     * Fills the default parameters for a font slot, both when nothing was stored for it and on
     * reset.
     */
    protected abstract void initFontParams(int index, FontParams params);
    /**
     * Returns the text size for a slot. A result of zero makes buildPaint return null without
     * caching anything.
     */
    protected abstract float getFontSize(int index, FontSize fontSize);
    
    // Class members
    private final boolean[] flags;
    private final Enum<?> flagKey;
    
    /**
     * Lazily built paints, one per font slot. An entry is cleared whenever that slot's parameters
     * change, so buildPaint rebuilds it.
     */
    private final TextPaint[] paintCache;
    /**
     * Entries stay null until readSettings or resetFontParams fills them. The per-field font
     * setters and buildPaint dereference them.
     */
    private final FontParams[] fontParams;
    private final Enum<?> fontKey;

    private final Enum<?> languageKey;
    
    /**
     * The flag and font counts must cover every ordinal of the enums passed to the static
     * accessors. The three keys are the arguments sent to observers.
     */
    protected Settings(int flagsCount, int fontCount, Enum<?> flagKey, 
                    Enum<?> fontKey, Enum<?> languageKey) {
        flags = new boolean[flagsCount];    
        paintCache = new TextPaint[fontCount];
        for (int i = 0; i < paintCache.length; ++i) {
            paintCache[i] = null;
        }
        fontParams = new FontParams[fontCount];
        this.flagKey = flagKey;
        this.fontKey = fontKey;
        this.languageKey = languageKey;
    }
    
    public static class FontParams {
    	final Settings owner;
        public FontParams(Settings owner) {
            this.owner = owner;
            this.size = FontSize.NORMAL;
            this.bold = false;
            this.italic = false;
            this.underline = false;
        }
        public FontSize getSize() {
            return this.size;
        }
        public void setSize(FontSize size) {
            this.size = size;
        }
        public void setBold(boolean bold) {
        	this.bold = bold;
        }
        public boolean isBold() {
        	return this.bold;
        }
        public boolean isItalic() {
			return italic;
		}
        public boolean isUnderline() {
            return underline;
        }
		FontSize size;
        boolean bold;
        boolean italic;
        boolean underline;
        
        /**
         * Compares the size and the three style flags; the owner is not compared.
         */
        @Override
		public boolean equals(Object obj) {
        	FontParams fp = (FontParams)obj;
        	return  fp.size==this.size &&
        			fp.underline==this.underline &&
        			fp.bold==this.bold &&
        			fp.italic==this.italic;
        }
    }
    
    public static void setLanguage(String language) {
        instance.setLanguage(language,true);
    }
    
    public static String getLanguage() {
        return ((Settings)instance).language;
    }
    
    private String language = "";
    /**
     * Only a value different from the current one, compared null-safely, is stored and applied to
     * the context. readSettings passes notify false, so loading neither notifies observers nor
     * marks data dirty.
     */
    public void setLanguage(String language, boolean notify) {
        if (!TextUtils.equals(language,this.language)) {
            this.language = language;
            AppHelper.applyLanguage(AppHelper.getContext(),this.language);
            if (notify) {
                notifyChanged(languageKey);
            }
        }
    }

    public static boolean isFlag(Enum<?> key) {
        return instance.isFlagSet(key.ordinal());
    }
    
    public boolean isFlagSet(int index) {
        return flags[index];
    }
    
    /**
     * Returns true only when the stored value actually changed; otherwise nothing is notified.
     */
    public static boolean setFlag(Enum<?> key, boolean value) {
        return instance.setFlag(key.ordinal(),value);
    }
    
    public boolean setFlag(int index, boolean value) {
        if (flags[index]!=value) {
            flags[index] = value;
            notifyChanged(flagKey);
            return true;
        }
        return false;
    }

    @Override
    public void beforeRestore() {}
    
    @Override
    public void onDefaultRestore() {
        // Reads from the private preferences file named Settings.
        readSettings(AppHelper.getContext().getSharedPreferences(
                        "Settings", Context.MODE_PRIVATE));
    }
    
    @Override
    public void afterRestore() {}

    @Override
    public void writeSettings(SharedPreferences.Editor toEdit) {
        pendingSave = false;
        for (int i=0;i<flags.length;++i) {
            toEdit.putBoolean(String.format("Flag.%02d",i),flags[i]);
        }

        for (int i=0;i<fontParams.length;++i) {
            toEdit.putBoolean(String.format("FontParams.%02d",i),
                                fontParams[i]!=null);
            if (fontParams[i]!=null) {
                toEdit.putInt(String.format("FontParams.%02d.size",i),
                			fontParams[i].size.ordinal());
                toEdit.putBoolean(String.format("FontParams.%02d.underline",i),
                			fontParams[i].underline);
                toEdit.putBoolean(String.format("FontParams.%02d.bold",i),
            			   	fontParams[i].bold);
                toEdit.putBoolean(String.format("FontParams.%02d.italic",i),
            			   	fontParams[i].italic);
            }
        }
        toEdit.putString("s_g_uil",language);
    }
    
    @Override
    public void readSettings(SharedPreferences toRead) {
        boolean value;
        // A flag missing from storage falls back to the subclass default for that index.
        for (int i=0;i<flags.length;++i) {
            value = toRead.getBoolean(String.format("Flag.%02d",i),
                                                    getDefaultFlag(i));
            flags[i] = value;
        }
        
        for (int i=0;i<fontParams.length;++i) {
            FontParams params = new FontParams(this);
            // Stored values are used only when the presence boolean written by writeSettings is
            // true; otherwise the subclass defaults fill the slot.
            if (toRead.getBoolean(String.format("FontParams.%02d",i),false)) {
                int ord = toRead.getInt(String.format("FontParams.%02d.size",i),
                                      FontSize.NORMAL.ordinal());
                // The stored ordinal indexes FontSize.values(), so reordering the enum changes
                // which size a saved value means.
                params.size = FontSize.values()[ord];
                // A stored _SMALLER is replaced by SMALLES when loading.
                if (params.size==FontSize._SMALLER)
                	params.size = FontSize.SMALLES;
                params.bold = toRead.getBoolean(
                                        String.format("FontParams.%02d.bold",i),false);
                params.underline = toRead.getBoolean(
                                        String.format("FontParams.%02d.underline",i),false);
                params.italic = toRead.getBoolean(
                                        String.format("FontParams.%02d.italic",i),false);
            } else {
                initFontParams(i,params);
            }
            fontParams[i] = params;
            // Dropping the cached paint forces buildPaint to rebuild it with the loaded
            // parameters.
            paintCache[i] = null;
        }
        setLanguage(toRead.getString("s_g_uil",""),false);
    }
    
    /**
     * Replaces each slot's parameters with fresh subclass defaults, drops every cached paint and
     * sends a single font notification.
     */
    public void resetFontParams() {
        for (int i=0;i<paintCache.length;++i) {
            FontParams params = new FontParams(this);
            initFontParams(i,params);
            paintCache[i] = null;
            fontParams[i] = params;
        }
        notifyChanged(fontKey);
    }
    
    public static void resetFonts() {
        instance.resetFontParams();
    }
    public static void setFontUnderline(Enum<?> key, boolean value) {
        instance.setFontUnderline(key.ordinal(),value);
    }
    /**
     * Each font setter follows the same pattern. It changes the field only if the value differs,
     * drops that slot's cached paint, then notifies with the font key.
     */
    public void setFontUnderline(int index, boolean value) {
        if (fontParams[index].underline!=value) {
            fontParams[index].underline = value;
            paintCache[index] = null;
            notifyChanged(fontKey);
        }
    }
    
    public static void setFontBold(Enum<?> key, boolean value) {
        instance.setFontBold(key.ordinal(),value);
    }
    public void setFontBold(int index, boolean value) {
        if (fontParams[index].bold!=value) {
            fontParams[index].bold = value;
            paintCache[index] = null;
            notifyChanged(fontKey);
        }
    }
    
    public static void setFontItalic(Enum<?> key, boolean value) {
        instance.setFontItalic(key.ordinal(),value);
    }
    public void setFontItalic(int index, boolean value) {
        if (fontParams[index].italic!=value) {
            fontParams[index].italic = value;
            paintCache[index] = null;
            notifyChanged(fontKey);
        }
    }
    
    public static void setFontSize(Enum<?> key, FontSize value) {
        instance.setFontSize(key.ordinal(),value);
    }
    public void setFontSize(int index, FontSize value) {
        if (fontParams[index].size!=value) {
            fontParams[index].size = value;
            paintCache[index] = null;
            notifyChanged(fontKey);
        }
    }
    
    /**
     * Returns the cached paint or builds one from the slot's parameters. Italic picks the italic
     * default typeface, bold uses fake bold and underline sets underlined text. When the subclass
     * size is zero it returns null and caches nothing, so the next call tries again.
     */
    public TextPaint buildPaint(int index) {
        TextPaint paint = paintCache[index];
        if (paint == null) { // Not cached
            final FontParams params = getFontParams(index);
            final float fontSize = getFontSize(index,params.size);
            if (fontSize != 0) {
                paint = new TextPaint();
                paint.setAntiAlias(true);
                paint.setTextSize(fontSize);
                paint.setTypeface(Typeface.defaultFromStyle(
                        params.italic ? Typeface.ITALIC : Typeface.NORMAL));
                if (params.bold) {
                	paint.setFakeBoldText(true);
                }
                paint.setUnderlineText(params.underline);
                paintCache[index] = paint;
            }
        }
        return paint;
    }
    public static TextPaint getPaint(Enum<?> key) {
        return instance.buildPaint(key.ordinal());
    }
    
    public FontParams getFontParams(int index) {
        return fontParams[index];
    }
    public static FontParams getFontParams(Enum<?> key) {
        return instance.getFontParams(key.ordinal());
    }
    
    /**
     * Each size carries a scale factor exposed through getScale. The persisted setting is the
     * constant's ordinal.
     */
    public enum FontSize {
        _SMALLER(0.86f),
    	SMALLES(0.95f),
        NORMAL(1.1f),
        LARGER(1.2f),
        LARGEST(1.4f),
        LARGESTX(1.6f);
        private float scale;
        FontSize(float scale) {
            this.scale = scale;
        }
        public float getScale() {
            return this.scale;
        }
    }
}
