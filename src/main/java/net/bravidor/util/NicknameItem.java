package net.bravidor.util;

import java.text.CollationKey;

/**
 * 昵称标签项
 */
public class NicknameItem extends DataItem{

	CollationKey nicknameKey;

	public NicknameItem(String nikeName) {
		super(DataKind.NICKNAME);
		setValue(nikeName);
		// The key is built once from the constructor argument; a later setValue leaves it
		// unchanged.
		this.nicknameKey = T9Matcher.getCollator().getCollationKey(T9Matcher.toInitialLetters(nikeName));
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		NicknameItem nicknameItem = (NicknameItem)item;
		return getValue().equals(nicknameItem.getValue());
	}

	public CollationKey getNicknameKey() {
		return nicknameKey;
	}
}
