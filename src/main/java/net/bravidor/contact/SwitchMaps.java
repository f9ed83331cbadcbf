package net.bravidor.contact;

import net.bravidor.util.LifecycleEvent;

/**
 * These tables map enum ordinals to case numbers starting at 1, so switches do not depend on
 * declaration order. An entry left unset stays 0 and matches no case.
 */
class SwitchMaps{ 
	/**
	 * Sized from values() so every current ordinal has a slot.
	 */
	final static int[] $SwitchMap$net$bravidor$contact$MainTab = new int[StartPage.values().length];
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
			$SwitchMap$net$bravidor$contact$MainTab[StartPage.CONTACTS.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$MainTab[StartPage.FAVORITES.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$MainTab[StartPage.PHONE.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		// Each remaining table is allocated just before it is filled, in the same static block.
		$SwitchMap$net$bravidor$util$ActivityEvent = new int[LifecycleEvent.values().length];
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[LifecycleEvent.ON_CREATE.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[LifecycleEvent.ON_NEW_INTENT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[LifecycleEvent.ON_SEARCH_REQUESTED.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[LifecycleEvent.ON_RESUME.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$util$ActivityEvent[LifecycleEvent.ON_STOP.ordinal()] = 5;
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
		$SwitchMap$net$bravidor$contact$SettingsChange = new int[Category.values().length];
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[Category.SKIN.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[Category.ITEM_SIZE.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[Category.OTHER.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$SettingsChange[Category.FLAGS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$HintTopic = new int[TooltipId.values().length];
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[TooltipId.THEMES_SUPPORT.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[TooltipId.GROUP_ADD_AND_EDIT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[TooltipId.GROUP_CUSTOMIZE.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[TooltipId.GROUP_ACTION_AND_DETAILS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$HintTopic[TooltipId.DETAILS_ACTION.ordinal()] = 5;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$EditMode = new int[ViewMode.values().length];
		try{
			$SwitchMap$net$bravidor$contact$EditMode[ViewMode.NORMAL.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$EditMode[ViewMode.GROUP_EDIT.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		$SwitchMap$net$bravidor$contact$PanelType = new int[MainTab.values().length];
		try{
			$SwitchMap$net$bravidor$contact$PanelType[MainTab.PHONEPAD.ordinal()] = 1;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[MainTab.CONTACTS.ordinal()] = 2;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[MainTab.FAVORITES.ordinal()] = 3;
		}catch(NoSuchFieldError ex){
		}
		try{
			$SwitchMap$net$bravidor$contact$PanelType[MainTab.DETAILS.ordinal()] = 4;
		}catch(NoSuchFieldError ex){
		}
	}
}
