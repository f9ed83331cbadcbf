package net.bravidor.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.CollationKey;

/**
 * 昵称标签项
 */
public class NicknameItem extends DataItem{

	transient CollationKey nicknameKey;

	public NicknameItem(String nikeName) {
		super(DataKind.NICKNAME);
		setValue(nikeName);
		// The key is built once from the constructor argument; a later setValue leaves it
		// unchanged. Collation keys are not serializable, so reading one back builds it again
		// from the value.
		this.nicknameKey = T9Matcher.getCollator().getCollationKey(T9Matcher.toInitialLetters(nikeName));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.nicknameKey = T9Matcher.getCollator().getCollationKey(T9Matcher.toInitialLetters(getValue()));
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
