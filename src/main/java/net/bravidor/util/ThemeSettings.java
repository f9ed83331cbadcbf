/*
 * Abstract, single-instance store for boolean flags, per-font style settings and the skin name,
 * built on Observable. install registers the first instance, and the static Enum overloads forward
 * to it by ordinal. State moves to and from SharedPreferences under keys formatted from each
 * index. Every effective change goes through notifyChanged, which marks the state dirty and
 * notifies both the observers and ChangeNotifier. getPaint builds a TextPaint per font on demand
 * and caches it, and each font change clears that font's cached paint.
 */
package net.bravidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public abstract class ThemeSettings extends Observable implements Persistable {
	private String  skinName = "";
	private final boolean flags[];
	private final TextPaint paintCache[];
	private final FontParams fontParams[];
	private static ThemeSettings instance = null;
	
	private final Enum<?> fontEvent, flagEvent, skinEvent;
	
	/**
	 * Returning 0 makes getPaint return null without caching, so the size is asked for again on
	 * the next call.
	 */
	protected abstract float computeTextSize(int fontId, FontSize size);
	protected abstract void initFontParams(int fontId, FontParams out);
protected abstract boolean getDefaultFlag(int flagId);

@Override
public void reset()
{
}

@Override
public void initialize()
{
}

@Override
public void writeState(SharedPreferences.Editor editor) {
	savePreferences(editor);
}

@Override
public void readState(SharedPreferences preferences) {
	loadPreferences(preferences);
}
	
	/**
	 * Flag and font ids are array indices, and the static Enum overloads use ordinal(), so those
	 * enums must number 0..count-1. The fontParams entries stay null until loadPreferences or
	 * restoreDefaultFonts fills them.
	 */
	protected ThemeSettings(int flagCount, int fontCount, Enum<?> _flagEvent, Enum<?> _fontEvent, Enum<?> _skinEvent)	{
		flags = new boolean[flagCount];
		
		paintCache = new TextPaint[fontCount];
		for (int i = 0; i < paintCache.length; i++)
			paintCache[i] = null;
		
		fontParams = new FontParams[fontCount];
		
		flagEvent = _flagEvent;
		fontEvent = _fontEvent;
		skinEvent = _skinEvent;
	}

	@Override
	public void loadState() {
		// loadState reads the private "Settings" preferences file. Saving goes only through
		// writeState or savePreferences with a caller-supplied editor.
		loadPreferences(AppHelper.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE));
	}

public void savePreferences(SharedPreferences.Editor editor) {
		// The dirty flag is cleared before the values are written, so a change made during the
		// write marks the state dirty again.
		dirty = false;
		
		for(int i = 0; i < flags.length; i++)
			editor.putBoolean(String.format(Locale.US, "Flag.%02d", i), flags[i]);

		// store font parameters
		for(int i = 0; i < fontParams.length; i++) {
			// A presence key per font lets loadPreferences tell stored values from fonts that
			// should take subclass defaults.
			editor.putBoolean(String.format(Locale.US, "FontParams.%02d", i), fontParams[i] != null);
			if(fontParams[i] != null) {
				// The size is stored as an enum ordinal, so reordering FontSize changes how
				// existing saved values read.
				editor.putInt(String.format(Locale.US, "FontParams.%02d.size", i), fontParams[i].size.ordinal());
				editor.putBoolean(String.format(Locale.US, "FontParams.%02d.underline", i), fontParams[i].underline);
				editor.putBoolean(String.format(Locale.US, "FontParams.%02d.bold", i), fontParams[i].bold);
				// The emphasis value is stored under the "italic" key, which loadPreferences reads
				// back.
				editor.putBoolean(String.format(Locale.US, "FontParams.%02d.italic", i), fontParams[i].emphasis);
			}
		}

		editor.putString("s_g_uil", skinName);
	}

	public void loadPreferences(SharedPreferences preferences) {
		for(int i = 0; i < flags.length; i++)
			flags[i] = preferences.getBoolean(String.format(Locale.US, "Flag.%02d", i), getDefaultFlag(i));

		for(int i = 0; i < fontParams.length; i++) {
			// Each load builds fresh FontParams objects, so references obtained earlier from
			// getFontParams no longer reflect the settings.
			final FontParams ts = new FontParams(this);
			if(preferences.getBoolean(String.format(Locale.US, "FontParams.%02d", i), false)) {
				// A stored ordinal outside FontSize's range throws ArrayIndexOutOfBoundsException.
				ts.size = FontSize.values()[preferences.getInt(String.format(Locale.US, "FontParams.%02d.size", i), FontSize.NORMAL.ordinal())];
				// A stored _SMALLER is promoted to SMALLES, so that step is never restored from
				// preferences.
				if(ts.size == FontSize._SMALLER)
					ts.size = FontSize.SMALLES;
				ts.bold = preferences.getBoolean(String.format(Locale.US, "FontParams.%02d.bold", i), false);
				ts.underline = preferences.getBoolean(String.format(Locale.US, "FontParams.%02d.underline", i), false);
				ts.emphasis = preferences.getBoolean(String.format(Locale.US, "FontParams.%02d.italic", i), false);
			} else
				initFontParams(i, ts);

			fontParams[i] = ts;
			// The cached paint is cleared so the next getPaint rebuilds it from the loaded values.
			paintCache[i] = null;
		}
		
		// Loading fires no skin event. It still sets the locale if the stored name differs from
		// the current one.
		applySkinName(preferences.getString("s_g_uil", ""), false);
	}
	
	public static void registerObserver(Observer observer) {
		instance.addObserver(observer);
	}
	
	public static void unregisterObserver(Observer observer) {
		instance.deleteObserver(observer);
	}
	
	public void applySkinName(String name, boolean notify) {
		// TextUtils.equals accepts null, so null and the empty string count as different names
		// here.
		if(TextUtils.equals(name, skinName))
			return;
		skinName = name;
		AppHelper.setLocale(AppHelper.getContext(), skinName);
		if(notify)
			notifyChanged(skinEvent);
	}

	static private boolean dirty = false;
	/**
	 * Static, so install must have run first. The dirty flag marks state for the next save.
	 */
	public static void notifyChanged(Enum<?> event) {
		dirty = true;
		instance.setChanged();
		instance.notifyObservers(event);
		ChangeNotifier.onChanged();
	}
	public boolean setFlag(int id, boolean value) {
		// Observers are notified only for a real change, and the boolean result reports whether
		// one happened.
		if(flags[id] != value) {
			this.flags[id] = value;
			notifyChanged(flagEvent);
			return true;
		}
		return false;

	}
	
	public void restoreDefaultFonts() {
		// Rebuilds every font from the subclass defaults and sends one font event, even when
		// nothing differed.
		for(int i = 0; i < paintCache.length; i++) {
			final FontParams ts = new FontParams(this);
			initFontParams(i, ts);
			paintCache[i] = null;
			fontParams[i] = ts;
		}
		notifyChanged(fontEvent);
		
	}
	
	public void setFontSize(int fontId, FontSize size) {
		// The font setters require fontParams to be filled by loadPreferences or
		// restoreDefaultFonts first. A change clears only that font's cached paint.
		if(fontParams[fontId].size != size) {
			fontParams[fontId].size = size;
			paintCache[fontId] = null;
			notifyChanged(fontEvent);
		}
	}
	
	public void setFontBold(int fontId, boolean value) {
		if(fontParams[fontId].bold != value) {
			fontParams[fontId].bold = value;
			paintCache[fontId] = null;
			notifyChanged(fontEvent);
		}
	}
	
	public void setFontOption(int fontId, boolean emphasis) {
		if(fontParams[fontId].emphasis != emphasis) {
			fontParams[fontId].emphasis = emphasis;
			paintCache[fontId] = null;
			notifyChanged(fontEvent);
		}
	}
	
	public void setFontUnderline(int fontId, boolean underline) {
		if(fontParams[fontId].underline != underline) {
			fontParams[fontId].underline = underline;
			paintCache[fontId] = null;
			notifyChanged(fontEvent);
		}
	}
	
	public boolean isFlagSet(int id) {
		return flags[id];
	}
	
	public TextPaint getPaint(int fontId) {
		TextPaint paint = paintCache[fontId];
		if(paint == null) {
			FontParams fp = getFontParams(fontId);
			// The text size is computed only when no paint is cached. A size of 0 leaves the cache
			// empty and returns null.
			final float fontSize = computeTextSize(fontId, fp.size);
			if(fontSize != 0) {
				paint = new TextPaint();
				paint.setAntiAlias(true);
				paint.setTextSize(fontSize);
				// Emphasis selects the default italic typeface. Bold is drawn with fake bold, so
				// it works on any typeface.
				paint.setTypeface(Typeface.defaultFromStyle(fp.emphasis ? Typeface.ITALIC : Typeface.NORMAL));
				if(fp.bold)
					paint.setFakeBoldText(true);
	    		paint.setUnderlineText(fp.underline);
	    		paintCache[fontId] = paint;
			}
		}
		return paint;
	}
	
	public float getFontSize(int fontId) {
		// Not cached: computeTextSize runs on every call.
		return computeTextSize(fontId, getFontParams(fontId).size);
	}
	
	public boolean isFontBold(int fontId) {
		return getFontParams(fontId).isBold();
	}
	
	public boolean isFontUnderlined(int fontId) {
		return getFontParams(fontId).isUnderline();
	}
	
	public FontParams getFontParams(int fontId) {
		return fontParams[fontId];
	}
	
	public static void install(ThemeSettings settings) {
		// Only the first installed instance takes effect; later calls are ignored.
		if(instance == null) {
			instance = settings;
			ChangeNotifier.register(instance);
		}
	}

	/**
	 * The static overloads index by the enum's ordinal, following the numbering rule in the
	 * constructor comment.
	 */
	public static FontParams getFontParams(Enum<?> fontId) {
		return instance.getFontParams(fontId.ordinal());
	}
	
	public static float getFontSize(Enum<?> fontId) {
        return instance.getFontSize(fontId.ordinal());
    }
	
	public static boolean isBold(Enum<?> fontId) {
	    return instance.isFontBold(fontId.ordinal());
	}
	
	public static boolean isUnderlined(Enum<?> fontId) {
	    return instance.isFontUnderlined(fontId.ordinal());
	}
	
	public static boolean isFlagSet(Enum<?> flagId) {
		return instance.isFlagSet(flagId.ordinal());
	}
	
	public static boolean setFlag(Enum<?> flagId, boolean value) {
		return instance.setFlag(flagId.ordinal(), value);
	}

	public static void setSkinName(String skinName_) {
		// Unlike loading, setting the skin this way notifies observers with the skin event.
		instance.applySkinName(skinName_, true);
	}
	
	public static void resetFonts() {
		instance.restoreDefaultFonts();
	}
	
	public static void setFontSize(Enum<?> fontId, FontSize fontSize) {
		instance.setFontSize(fontId.ordinal(), fontSize);
	}
	
	
	public static void setFontBold(Enum<?> fontId, boolean fontBold) {
	    instance.setFontBold(fontId.ordinal(), fontBold);
	}
	
	public static void setFontOption(Enum<?> fontId, boolean emphasis) {
		instance.setFontOption(fontId.ordinal(), emphasis);
	}
	
	public static void setFontUnderline(Enum<?> fontId, boolean fontUnderlined) {
	    instance.setFontUnderline(fontId.ordinal(), fontUnderlined);
	}
	
	public static String getSkinName() {
	    return instance.skinName;
	}
	
	public static TextPaint getPaint(Enum<?> fontId) {
		return instance.getPaint(fontId.ordinal());
	}
}
