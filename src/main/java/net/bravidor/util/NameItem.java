/*
 * Structured-name data item that holds the prefix, given, middle and family names and a suffix.
 * buildName assembles them in a chosen NameDisplayOrder, and the display name and the collation
 * key are each cached for the last order requested. matchesQuery checks whether a typed string
 * spells out the same parts. The five part fields have no initial value, so every setter must be
 * called before buildName, matchesQuery, hasSameContent or isValueEmpty, or those calls throw
 * NullPointerException.
 */
package net.bravidor.util;

import java.text.CollationKey;

/**
 * 姓名标签项
 */
public class NameItem extends DataItem{
	private String prefix;
	private String suffix;
	private String givenName;
	private String familyName;
	private String middleName;
	//上一次缓存的显示顺序
	private NameDisplayOrder cachedDisplayOrder;
	//根据不同的显示顺序 创建不同的显示名称
	private String cachedDisplayName;

	/**
	 * These fields are transient, so after deserialization cachedCollationOrder is null and the
	 * next call with a non-null order rebuilds the key.
	 */
	private transient NameDisplayOrder cachedCollationOrder;
	private transient CollationKey cachedCollationKey;

	public NameItem(){
		super(DataKind.NAME);
	}

	/**
	 * Parts are joined by single spaces, with ", " before the suffix. forCollation leaves the prefix
	 * out and is used for the collation key.
	 */
	private String buildName(NameDisplayOrder order, boolean forCollation) {
		// The local builder is named prefix and hides the field, which is read as this.prefix.
		// With prefix "Dr", given "Ann", family "Lee" and suffix "Jr", LAST_FIRST gives "Dr Lee
		// Ann, Jr" and FIRST_LAST gives "Dr Ann Lee, Jr".
		StringBuilder prefix = new StringBuilder();
		switch (order)
		{
			case DEFAULT_NAME_NICKNAME:
			case DEFAULT_NAME:
			case LAST_FIRST_NICKNAME:
			case LAST_FIRST:
				if((!forCollation) && (this.prefix.length() != 0))
					prefix.append(this.prefix);

				if(this.familyName.length() != 0 ){
					if(prefix.length()!=0)
						prefix.append(' ');
					prefix.append(this.familyName);
				}

				if(this.givenName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.givenName);
				}

				if(this.middleName.length() != 0){
					if(prefix.length()!=0)
						prefix.append(' ');
					prefix.append(this.middleName);
				}

				if(this.suffix.length() != 0){
					if(prefix.length() !=0)
						prefix.append(", ");
					prefix.append(this.suffix);
				}
				break;
				// 先名字 再姓氏
			case FIRST_LAST_NICKNAME:
			case FIRST_LAST:
				if((!forCollation) && (this.prefix.length() != 0)){
					prefix.append(this.prefix);
				}
				if(this.givenName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.givenName);
				}
				if(this.middleName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.middleName);
				}
				if(this.familyName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.familyName);
				}
				if(this.suffix.length() != 0){
					if(prefix.length() != 0)
						prefix.append(", ");
					prefix.append(this.suffix);
				}
				break;

			// Puts ", " before the given name whenever anything comes before it. The same parts
			// give "Dr Lee, Ann, Jr", and prefix "Dr" with only given name "Ann" gives "Dr, Ann".
			case LAST_COMMA_FIRST:
				if((!forCollation) && (this.prefix.length() != 0)){
					prefix.append(this.prefix);
				}

				if(this.familyName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.familyName);
				}
				if(this.givenName.length()!=0){
					if(prefix.length() != 0)
						prefix.append(", ");
					prefix.append(this.givenName);
				}

				if(this.middleName.length() != 0){
					if(prefix.length() != 0)
						prefix.append(' ');
					prefix.append(this.middleName);
				}

				// The comma before the suffix is written only if a family, given or middle name
				// exists, so a name with only prefix and suffix gives "Dr Jr".
				if(this.suffix.length() != 0){
					if(prefix.length() != 0){
						if((this.familyName.length() != 0) || (this.givenName.length() != 0) || (this.middleName.length() != 0))
							prefix.append(", ");
						else {
							prefix.append(' ');
						}
					}
					prefix.append(this.suffix);
				}
				break;
		}
		// For display a non-empty prefix is always appended first, so equal lengths mean nothing
		// else was added. Prefix "Dr" alone therefore yields "", and an empty prefix with no other
		// parts also ends here.
		if (!forCollation && (prefix.length() == this.prefix.length()))
			//只有前缀时视为空名称
			return "";
		return prefix.toString();
	}

	public CollationKey getCollationKey(NameDisplayOrder order) {
		if(this.cachedCollationOrder == order)
			return this.cachedCollationKey;
		else{
			this.cachedCollationOrder = order;
			String sortName = buildName(order, true);
			// With no family, given, middle or suffix part the sort name is empty and the key is
			// null, so callers must handle a null key.
			if(sortName.length() == 0){
				this.cachedCollationKey = null;
			}else {
				// The key is built from T9Matcher.toInitialLetters of the sort name, not from the
				// name itself, using T9Matcher's collator.
				CollationKey key = T9Matcher.getCollator().getCollationKey(T9Matcher.toInitialLetters(sortName));
				this.cachedCollationKey = key;
			}
			return this.cachedCollationKey;
		}
	}

	/**
	 * 获取联系人姓名显示名称
	 */
	public String getDisplayName(NameDisplayOrder displayOrder) {
		// Setters do not clear this cache, so after a part changes, the same order still returns
		// the old name until a different order is requested.
		if(this.cachedDisplayOrder == displayOrder){
			return this.cachedDisplayName;
		}else {
			this.cachedDisplayOrder = displayOrder;
			this.cachedDisplayName = buildName(displayOrder, false);
			return this.cachedDisplayName;
		}
	}

	public String getFamilyName() {
		return this.familyName;
	}

	public String getGivenName() {
		return this.givenName;
	}

	/**
	 * 判断两个标签项内容是否相同
	 */
	@Override
	public boolean hasSameContent(DataItem item) {
		NameItem nameItem = (NameItem)item;
		// Compares all five parts exactly; ids, base value and cached names are ignored.
		return (this.familyName.equals(nameItem.familyName))
				&& (this.givenName.equals(nameItem.givenName))
				&& (this.middleName.equals(nameItem.middleName))
				&& (this.prefix.equals(nameItem.prefix))
				&& (this.suffix.equals(nameItem.suffix));
	}

	/**
	 * 判断字符串是否与该姓名的各部分相符(允许空格和逗号分隔)
	 */
	public boolean matchesQuery(String query) {
		// Consumes the query from both ends. iStartOffset moves past parts matched at the front,
		// leftLen shrinks past parts matched at the back, and spaces and commas between parts are
		// skipped. The query matches only when nothing is left over.
		int iStartOffset = 0;
		int leftLen = query.length();
		int lPreLen = prefix.length();
		int lSufLen = suffix.length();
		int lLFamAndFirstLen = familyName.length();
		int lLFNameLen = givenName.length();
		int lMNameLen = middleName.length();
		int lNLen = lPreLen + lSufLen + lLFamAndFirstLen + lLFNameLen +lMNameLen;
		// The query may hold at most six separator characters beyond the summed part lengths, so
		// parts totalling 6 accept queries of 6 to 12 characters.
		if((lNLen > leftLen)||(lNLen < leftLen-6)){
			return false;
		}
		if(lPreLen!=0){
			if(query.startsWith(prefix)){
				iStartOffset+=lPreLen;
				while (iStartOffset<leftLen){
					char bigC = query.charAt(iStartOffset);
					if(bigC!=' '&&bigC!=','){
						break;
					}
					iStartOffset++;
				}
			}else{
				return false;
			}
		}
		if(lSufLen!=0){
			if(query.endsWith(suffix)){
				leftLen-=lSufLen;
				while (leftLen>iStartOffset){
					char c = query.charAt(leftLen-1);
					if(c!=' '&&c!=','){
						break;
					}
					leftLen--;
				}
			}else{
				return false;
			}
		}
		if(lLFamAndFirstLen!=0){
			if(lLFamAndFirstLen<=leftLen - iStartOffset){
				// The family name may come first or last. "Lee, Ann" matches it at offset 0, while
				// "Ann Lee" fails there and matches at 7 − 3 = 4, which shrinks leftLen to 4 so
				// the given name is then found at offset 0.
				if(query.startsWith(familyName, iStartOffset)){
					iStartOffset+=lLFamAndFirstLen;
					while (iStartOffset < leftLen){
						char c = query.charAt(iStartOffset);
						if(c!=' '&&c!=','){
							break;
						}
						iStartOffset++;
					}
				}else if(query.startsWith(familyName, leftLen - lLFamAndFirstLen)){
					leftLen-=lLFamAndFirstLen;
				}else{
					return false;
				}
			}else {
				return false;
			}
		}
		if(lLFNameLen!=0){
			if(lLFNameLen<=leftLen-iStartOffset
					&&query.startsWith(givenName, iStartOffset)){
				iStartOffset+=lLFNameLen;
				while (iStartOffset<leftLen){
					char c = query.charAt(iStartOffset);
					if(c!=' '&&c!=','){
						break;
					}
					iStartOffset++;
				}
			}else{
				return false;
			}
		}
		if(lMNameLen!=0){
			// The middle name must follow the given name right after its separators; separators
			// after it are skipped by the final loop.
			if(lMNameLen<=leftLen-iStartOffset&&query.startsWith(middleName, iStartOffset)){
				iStartOffset+=lMNameLen;
			}else {
				return false;
			}
		}
		while (iStartOffset<leftLen){
			char charAtM = query.charAt(iStartOffset);
			if(charAtM!=' '&&charAtM!=','){
				break;
			}
			iStartOffset++;
		}
		return (leftLen-iStartOffset)==0;
	}

	/**
	 * Each setter stores "" for null, which keeps the length and equals calls in this class from
	 * failing once all five have been set.
	 */
	public void setFamilyName(String familyName) {
		if(null== familyName)
			familyName ="";
		this.familyName = familyName;
	}

	public void setMiddleName(String middleName) {
		if(null== middleName)
			middleName ="";
		this.middleName = middleName;
	}

	public void setGivenName(String givenName) {
		if(null== givenName)
			givenName ="";
		this.givenName = givenName;
	}

	public void setPrefix(String prefix) {
		if(null== prefix)
			prefix ="";
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		if(null== suffix)
			suffix ="";
		this.suffix = suffix;
	}

	@Override
	public boolean isValueEmpty() {
		// Prefix and suffix are not considered, so a name with only the suffix "Jr" counts as
		// empty when the base value is also empty.
		return super.isValueEmpty()&&
				this.familyName.length()==0
				&&this.givenName.length()==0
				&&middleName.length()==0;
	}

}
