package net.bravidor.contact;

import net.bravidor.util.ActivityEvent;

/**
 * These tables map enum ordinals to case numbers starting at 1, so switches do not depend on
 * declaration order. An entry left unset stays 0 and matches no case.
 */
class SwitchMaps{ 
	/**
	 * Sized from values() so every current ordinal has a slot.
	 */
	final static int[] $SwitchMap$net$bravidor$contact$MainTab = new int[MainTab.values().length];
	final static int[] $SwitchMap$net$bravidor$util$ActivityEvent;
	final static int[] $SwitchMap$net$bravidor$contact$StateEvent;
	final static int[] $SwitchMap$net$bravidor$contact$SettingsChange;
	final static int[] $SwitchMap$net$bravidor$contact$HintTopic;
	final static int[] $SwitchMap$net$bravidor$contact$EditMode;
	final static int[] $SwitchMap$net$bravidor$contact$PanelType;
	static{
		// Each assignment is guarded separately. A constant that no longer exists throws
		// NoSuchFieldError, which is swallowed so the rest of the table still fills. For example,
		// without FAVORITES, CONTACTS still maps to 1 and PHONE to 3.
		try{
			$SwitchMap$net$bravidor$contact$MainTab[MainTab.CONTACTS.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$MainTab[MainTab.FAVORITES.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$MainTab[MainTab.PHONE.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		// Each remaining table is allocated just before it is filled, in the same static block.
		$SwitchMap$net$bravidor$util$ActivityEvent = new int[ActivityEvent.values().length];
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[ActivityEvent.ON_CREATE.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[ActivityEvent.ON_NEW_INTENT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[ActivityEvent.ON_SEARCH_REQUESTED.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[ActivityEvent.ON_RESUME.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[ActivityEvent.ON_STOP.ordinal()] = 5;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$StateEvent = new int[StateEvent.values().length];
		try{
			$SwitchMap$net$bravidor$contact$StateEvent[StateEvent.STATE.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$StateEvent[StateEvent.FAVORITES_FACE_CHANGED.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$SettingsChange = new int[SettingsChange.values().length];
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[SettingsChange.SKIN.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[SettingsChange.ITEM_SIZE.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[SettingsChange.OTHER.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[SettingsChange.FLAGS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$HintTopic = new int[HintTopic.values().length];
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[HintTopic.THEMES_SUPPORT.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[HintTopic.GROUP_ADD_AND_EDIT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[HintTopic.GROUP_CUSTOMIZE.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[HintTopic.GROUP_ACTION_AND_DETAILS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[HintTopic.DETAILS_ACTION.ordinal()] = 5;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$EditMode = new int[EditMode.values().length];
		try{
			$SwitchMap$net$bravidor$contact$EditMode[EditMode.NORMAL.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$EditMode[EditMode.GROUP_EDIT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$PanelType = new int[PanelType.values().length];
		try{
			$SwitchMap$net$bravidor$contact$PanelType[PanelType.PHONEPAD.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[PanelType.CONTACTS.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[PanelType.FAVORITES.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[PanelType.DETAILS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
	}
}
