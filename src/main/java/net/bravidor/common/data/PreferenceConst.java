package net.bravidor.common.data;

/**
 * SharedPreferences keys
 * <br/>
 */
public interface PreferenceConst {

}
