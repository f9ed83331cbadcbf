package net.bravidor.util;

import android.text.TextUtils;
import android.util.Pair;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.pinyin.ChineseMapper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keypad (T9) and text matching of contacts.
 *
 * <p>Contact fields are matched either by keypad keys (each key stands for the characters
 * assigned to it in the key table) or by the typed characters themselves. Chinese characters
 * are matched through their pinyin, and Hangul syllables can be matched on the keypad.
 */
public final class T9Matcher {

    /**
     * Characters assigned to each key: index 0-9 for the digit keys, 10 for '*' and 11 for '#'.
     */
    private final static String[] keyTable = new String[12];

    /**
     * Number templates used by {@link #mapToCandidate}; a '#' in a template stands for any digit.
     */
    private final static ArrayList<String> candidates = new ArrayList<>();

    /** Whether the last matched name started at the beginning of a word. */
    private static boolean wordMatch;

    /** Fields searched when phase is true (key matching). */
    private final static TreeSet<ContactFieldType> primaryFields = new TreeSet<>();

    /** Fields searched when phase is false (text matching). */
    private static final TreeSet<ContactFieldType> secondaryFields = new TreeSet<>();

    /** Minimum number of matching trailing digits for a partial phone number match. */
    private static int minSuffixLength = 7;

    /** Minimum phone length used when looking for a query inside a phone number. */
    private static int minPhoneDigits = 2;

    /** The name display order used for matching. */
    private static NameDisplayOrder nameOrder = NameDisplayOrder.DEFAULT_NAME;

    /** The second name order passed with the configuration. */
    static NameDisplayOrder sortOrder = NameDisplayOrder.DEFAULT_NAME;

    /** When true, key matching only starts at the beginning of a word. */
    private static boolean skipWithinWord = true;

    /** When true, a key match may be continued in a following word. */
    private static boolean splitMatch = false;

    /** When true, text matching only starts at the beginning of a word. */
    private static boolean matchWordStart = true;

    /** When true, a text match may be continued in a following word. */
    private static boolean splitFallback = false;

    /** All characters of the key table. */
    private static String keyChars;

    /** Punctuation characters that separate words in text matching. */
    private static String symbolChars;

    /** Enables matching of Hangul syllables on the keypad. */
    private static boolean koreanMode;

    private static Collator collator;

    static {
        collator = Collator.getInstance();
        collator.setStrength(Collator.TERTIARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }

    /**
     * Finds the phone of a contact whose number ends with the query.
     *
     * @param query the numeric string
     * @param contact a contact with phone information
     * @return the index of the phone in the contact and the matched length, or null if no phone matched.
     */
    public static Pair<Integer, Integer> findPhoneSuffixMatch(Contact contact, String query) {
        List<DataItem> list = contact.getDataList(DataKind.PHONE);
        if (query == null || query.length() == 0 || list == null)
            return null;

        // Scan the phones from last to first; an exact match returns at once, otherwise
        // the longest long enough suffix match is kept (the lowest index among equals).
        int longestMatch = minSuffixLength;
        int longestIndex = -1;
        for (int i = list.size(); --i >= 0;) {
            String number = list.get(i).getValue();
            if (number == null)
                continue;
            int queryLen = query.length();
            int numLen = number.length();
            int minLen = Math.min(queryLen, numLen);
            int j = 0;
            while (j < minLen && query.charAt(--queryLen) == number.charAt(--numLen))
                ++j;

            if (queryLen == numLen && j == minLen)
                return Pair.create(i, j);  // an exact match
            else if (j >= longestMatch &&
                    // not when both numbers start with '+'
                    (number.charAt(0) != query.charAt(0) || number.charAt(0) != '+')) {
                longestMatch = j;
                longestIndex = i;
            }
        }
        if (longestIndex == -1)
            return null;
        return Pair.create(longestIndex, longestMatch);
    }

    /**
     * Removes every character that is not a dial character. A string containing '@'
     * (a SIP address) is returned unchanged.
     *
     * @param number the number to be dialed
     * @return the cleaned number, the unchanged address, or null for null input
     */
    public static String extractDialNumber(String number) {

        if (number == null) {
            return null;
        }
        StringBuilder sb = null;
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            if (isDialChar(c)) {
                if (sb != null)
                    sb.append(c);
                continue;
            }
            if (c == '@') { // a SIP address
                return number;
            }
            // Initialize the StringBuilder with everything we've seen so far
            if (sb == null) {
                sb = new StringBuilder(number.substring(0, i));
            }
        }
        if (sb != null)
            number = sb.toString();
        return number;
    }

    /**
     * Formats the query with the first matching candidate template.
     *
     * @param query the keypad string typed by the user
     * @param candiate the value returned when no candidate matches
     *
     * @see #mapToCandidate
     */
    public static String matchQuery(String query, String candiate) {
        return mapToCandidate(query, false, candiate);
    }

    /**
     * Formats the query with the first candidate template it matches. The template's separators
     * are copied, and a '#' in the template accepts any digit.
     *
     * @param query A phone number or email address
     * @param allowSuffix when true, a match that stops before the end of the template is also accepted
     * @param defaultResult the value to use when there is no match
     * @return the formatted query, or defaultResult (the query if that is null) if no template matches
     */
    public static String mapToCandidate(String query, boolean allowSuffix, String defaultResult) {
        assert query != null;
        if (query.length() == 0 || candidates == null || candidates.isEmpty() || isEmailAddress(query))
            return query;

        if (allowSuffix) {
            String trimmedVersion = mapToCandidate(query, false, null); 
            if (!query.equals(trimmedVersion))
               return trimmedVersion;
        }

        boolean matched = false;
        StringBuilder matched_q_chars = new StringBuilder(query);

        for (String numc : candidates) {
            if (numc.length() < query.length()) {
                continue;
            }
            StringBuilder prefix = new StringBuilder();
            // holds the non-dial characters encountered as we search the candidate
            matched = true;
            int cand = 0;           // index of the candidate digit to be processed
            int qdigit = 0;         // Index of the query digit to be processed
            int qSuffixIndex = 0;   // index of the start of the suffix within the query
            while (qdigit < query.length() && cand < numc.length()) {
                char cc = numc.charAt(cand);  // the candidate character to test this round
                // skip non-DTMF prefix characters of the candidate
                while(cand < numc.length() && isDialChar(cc) == false && cc != '#') {
                    prefix.append(cc);
                    if (++cand < numc.length()) {
                        cc = numc.charAt(cand);
                    }
                }
                if (cand == numc.length()) {
                    matched = false;
                    break;
                }
                cc = numc.charAt(cand);     // the candidate character to test this round
                char qc = query.charAt(qdigit);
                if (qc == cc) {
                    prefix.append(qc);
                }
                else if (cc == '#') {       // a '#' in the template accepts any digit
                    if (qc < '0' || qc > '9') {
                        matched = false;
                        break;
                    }
                    prefix.append(qc);
                }
                else {
                    matched = false;
                    break;
                }
                qSuffixIndex = ++qdigit;
                ++cand;
            }
            if (matched && qSuffixIndex == query.length()) {
                StringBuilder suffix = new StringBuilder();
                int end = cand;
                while (end < numc.length()) {
                    char cc = numc.charAt(end);
                    if (isDialChar(cc) || cc == '#')
                        break;
                    suffix.append(cc);
                    ++end;
                }
                if (end >= numc.length()) {
                    matched_q_chars.setLength(0);
                    matched_q_chars.append(prefix).append(suffix);
                    break;  // a match ending at the end of the candidate
                }
                else if (cand != 0 && allowSuffix) {
                    matched_q_chars.setLength(0);
                    matched_q_chars.append(prefix);
                    if (numc.charAt(cand) == ')')
                        matched_q_chars.append(')');
                    break;      // a match that happens to finish with a paren.
                }
                else
                    matched = false;     // a match that ends before the candiate is finished.
            }
        }
        String result = matched ? matched_q_chars.toString() : defaultResult == null ? query : defaultResult;

        return result;
    }

    /**
     * @return the shared collator
     */
    public static Collator getCollator() { return collator; }

    private static void setMinSuffixLength(int minSuffixLength) {
        T9Matcher.minSuffixLength = minSuffixLength;
    }

    /**
     * Configures key matching. The key table entries are assigned to the keys
     * 0, 1, 2, ..., 9, '*', '#'.
     *
     * @param minSuffixLength Minimum matched length to consider a phone number as a match.
     * @param candidates The number templates used by mapToCandidate
     * @param sortOrder The sort order of contact names
     * @param nameOrder The name display order
     * @param keys The keypad keys
     * @param koreanMode True to match Hangul syllables on the keypad
     * @param fields Fields to include in the search
     * @param isRowMode When true, matching only starts at the beginning of a word
     * @param isSplitMatch When true (with isRowMode), a match may be continued in a following word
     */
    public static void configureWithKeyTable(int minSuffixLength, List<String> candidates, NameDisplayOrder sortOrder, NameDisplayOrder nameOrder,
                                             String[] keys, boolean koreanMode,
                                             Set<ContactFieldType> fields,
                                             boolean isRowMode, boolean isSplitMatch) {
        setMinSuffixLength(minSuffixLength);
        setCandidates(candidates);

        T9Matcher.sortOrder = sortOrder;
        T9Matcher.nameOrder = nameOrder;
        T9Matcher.koreanMode = koreanMode;
        setKeyTable(keys);
        T9Matcher.skipWithinWord = isRowMode;
        T9Matcher.splitMatch = isRowMode && isSplitMatch;
        primaryFields.clear();
        primaryFields.addAll(fields);
    }

    /**
     * Configures text matching.
     *
     * @param minSuffixLength Minimum matched length to consider a phone number as a match.
     * @param candidates The number templates used by mapToCandidate
     * @param sortOrder The sort order of contact names
     * @param nameOrder The name display order
     * @param fields Fields to include in the search
     * @param matchStart when true, matching only starts at the beginning of a word
     * @param matchSegment when true (with matchStart), a match may be continued in a following word
     */
    public static void configure(int minSuffixLength, List<String> candidates, NameDisplayOrder sortOrder, NameDisplayOrder nameOrder,
                                 Set<ContactFieldType> fields, boolean matchStart, boolean matchSegment) {
        setMinSuffixLength(minSuffixLength);
        setCandidates(candidates);
        initKeySymbols();

        T9Matcher.sortOrder = sortOrder;
        T9Matcher.nameOrder = nameOrder;
        T9Matcher.matchWordStart = matchStart;
        T9Matcher.splitFallback = matchStart && matchSegment;
        secondaryFields.clear();
        secondaryFields.addAll(fields);
    }

    private static void setCandidates(List<String> candidates) {
        T9Matcher.candidates.clear();
        T9Matcher.candidates.addAll(candidates);
    }

    /**
     * Test a field for the appropriate match.
     *
     * @param phase true for key matching, false for text matching
     * @param query The characters to be matched
     * @param fieldType The field type to test
     * @param contact The contact to test
     * @param results The set receiving the matches
     * @param matchHighlight a reusable highlight class
     */
    public static void matchField(boolean phase, String query, ContactFieldType fieldType, Contact contact, Set<SearchResult> results, MatchHighlight matchHighlight) {
        switch (fieldType) {
            case NAME: {
                String name = contact.getDisplayName(nameOrder);
                boolean match = matchText(phase, ContactFieldType.NAME, query, name, false, matchHighlight);
                if (match)
                    results.add(new SearchResult(contact, DataKind.NAME, -1, matchHighlight.build(), isWordMatch()));
                else {
                    // find the first single name that matches
                    List<NameItem> names = contact.getDataList(DataKind.NAME);
                    if (names != null) {
                        int len = names.size();
                        for (int i = 0; i < len; ++i) {
                            String nameDisplay = names.get(i).getDisplayName(nameOrder);
                            match = matchText(phase, ContactFieldType.NAME, query, nameDisplay, false, matchHighlight);
                            if (match) {
                                results.add(new SearchResult(contact, DataKind.NAME, i, matchHighlight.build(), isWordMatch()));
                                break;
                            }
                        }
                    }
                }
                break;
            }

            case PHONE: {
                List<DataItem> phones = contact.getDataList(DataKind.PHONE);
                if (phones == null)
                    break;
                SearchResult phoneMatch = null;
                for (int i = 0, len = phones.size(); i < len; ++i) {
                    DataItem phone = phones.get(i);
                    if (phone.hasCustomLabel() && matchText(phase, ContactFieldType.NAME, query, phone.getLabel(), false, matchHighlight)) {
                        if (phoneMatch == null)
                            phoneMatch = new SearchResult(contact, DataKind.PHONE, i, matchHighlight.build());
                        else
                            phoneMatch.addMatch(i, matchHighlight.build(), isWordMatch());
                    }
                    else if (matchText(phase, ContactFieldType.PHONE, query, phone.getValue(), false, matchHighlight)) {
                        if (phoneMatch == null)
                            phoneMatch = new SearchResult(contact, DataKind.PHONE, i, matchHighlight.build());
                        else
                            phoneMatch.addMatch(i, matchHighlight.build(), false);
                    }
                }
                if (phoneMatch != null)
                    results.add(phoneMatch);
                break;
            }

            case ORGANIZATION: {
                String org = contact.getOrganizationDisplay(nameOrder, false);
                boolean match = matchText(phase, ContactFieldType.OTHER, query, org, false, matchHighlight);
                if (match)
                    results.add(new SearchResult(contact, DataKind.ORGANIZATION, -1, matchHighlight.build(), isWordMatch()));
                else {
                    // add every single organization that matches
                    List<OrganizationItem> orgs = contact.getDataList(DataKind.ORGANIZATION);
                    if (orgs != null) {
                        int len = orgs.size();
                        for (int i = 0; i < len; ++i) {
                            org = orgs.get(i).buildDisplayName(false, false);
                            match = matchText(phase, ContactFieldType.OTHER, query, org, false, matchHighlight);
                            if (match) {
                                results.add(new SearchResult(contact, DataKind.ORGANIZATION, i, matchHighlight.build()));
                            }
                        }
                    }
                }
                break;
            }

            case ADDRESS: {
                SearchResult addressMatch = null;
                List<DataItem> addresses = contact.getDataList(DataKind.ADDRESS);
                if (addresses != null) {
                    int len = addresses.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem addr = addresses.get(i);
                        String text = addr.getValue();
                        if (addr.hasCustomLabel()) {
                            text += " " + addr.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (addressMatch == null) {
                                addressMatch = new SearchResult(contact, DataKind.ADDRESS, i, matchHighlight.build());
                            }
                            else
                                addressMatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (addressMatch != null)
                    results.add(addressMatch);
                break;
            }

            case EMAIL: {
                SearchResult emailMatch = null;
                List<DataItem> emails = contact.getDataList(DataKind.EMAIL);
                if (emails != null) {
                    int len = emails.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem email = emails.get(i);
                        String text = emails.get(i).getValue();
                        if (email.hasCustomLabel()) {
                            text = email.getValue() + " " + email.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (emailMatch == null)
                                emailMatch = new SearchResult(contact, DataKind.EMAIL, i, matchHighlight.build());
                            else
                                emailMatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (emailMatch != null)
                    results.add(emailMatch);
                break;
            }

            case WEB: {
                SearchResult webMatch = null;
                List<DataItem> webs = contact.getDataList(DataKind.WEB);
                if (webs != null) {
                    int len = webs.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem webEntry = webs.get(i);
                        String text = webs.get(i).getValue();
                        if (webEntry.hasCustomLabel()) {
                            text = webEntry.getValue() + " " + webEntry.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (webMatch == null)
                                webMatch = new SearchResult(contact, DataKind.WEB, i, matchHighlight.build());
                            else
                                webMatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (webMatch != null)
                    results.add(webMatch);
                break;
            }

            case IM: {
                SearchResult IMmatch = null;
                List<DataItem> IMs = contact.getDataList(DataKind.IM);
                if (IMs != null) {
                    int len = IMs.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem IMentry = IMs.get(i);
                        String text = IMs.get(i).getValue();
                        if (IMentry.hasCustomLabel()) {
                            text = IMentry.getValue() + " " + IMentry.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (IMmatch == null)
                                IMmatch = new SearchResult(contact, DataKind.IM, i, matchHighlight.build());
                            else
                                IMmatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (IMmatch != null)
                    results.add(IMmatch);
                break;
            }

            case NICKNAME: {
                SearchResult nickMatch = null;
                List<DataItem> nicknames = contact.getDataList(DataKind.NICKNAME);
                if (nicknames != null) {
                    int len = nicknames.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem nickname = nicknames.get(i);
                        String text = nicknames.get(i).getValue();
                        if (nickname.hasCustomLabel()) {
                            text = nickname.getValue() + " " + nickname.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (nickMatch == null)
                                nickMatch = new SearchResult(contact, DataKind.NICKNAME, i, matchHighlight.build());
                            else
                                nickMatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (nickMatch != null)
                    results.add(nickMatch);
                break;
            }

            case NOTE: {
                SearchResult noteMatch = null;
                List<DataItem> notes = contact.getDataList(DataKind.NOTE);
                if (notes != null) {
                    int len = notes.size();
                    for (int i = 0; i < len; ++i) {
                        DataItem note = notes.get(i);
                        String text = notes.get(i).getValue();
                        if (note.hasCustomLabel()) {
                            text = note.getValue() + " " + note.getLabel();
                        }
                        if (matchText(phase, ContactFieldType.OTHER, query, text, false, matchHighlight)) {
                            if (noteMatch == null)
                                noteMatch = new SearchResult(contact, DataKind.NOTE, i, matchHighlight.build());
                            else
                                noteMatch.addMatch(i, matchHighlight.build(), false);
                        }
                    }
                }
                if (noteMatch != null)
                    results.add(noteMatch);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Stores the twelve key strings and their concatenation.
     * 
     * @param keys The key table to use
     */
    private static void setKeyTable(String[] keys) {
        assert keys.length == 12;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyTable.length; ++i) {
            keyTable[i] = keys[i];
            sb.append(keyTable[i]);
        }
        keyChars = sb.toString();
    }

    /**
     * Is <code>c</code> a valid character in a phone number?
     */
    public static boolean isDialChar(char c) {
        return "+1234567890*#PpWw,;".indexOf(c) != -1;
    }

    /**
     * Returns true when queryChar is not a symbol character, or when it equals textChar.
     * Called with '\0' as textChar it tells whether queryChar is not a symbol.
     */
    private static boolean charMatchesSymbol(char queryChar, char textChar) {
        return symbolChars.indexOf(queryChar) == -1 || queryChar == textChar;
    }

    /**
     * Matches the keypad query, from queryStart on, against the text, starting at key characters.
     *
     * @param query the keypad query
     * @param queryStart The start of the query part to be matched
     * @param text Contact's field text
     * @param matchHighlight receives the matched ranges of the text
     * @param matchSegment allows the match to be continued in a following word
     * @return true if the query part matched
     */
    private static boolean matchFromStart(String query, int queryStart, String text, MatchHighlight matchHighlight, boolean matchSegment) {
        int len = text.length();
        int textIndex = 0;
        boolean bWordStart = true;

        while (textIndex < len) {
            while (isKeyChar(text.charAt(textIndex)) == false) {
                if (++textIndex >= len)
                    break;
            }

            if (!matchHighlight.isHighlighted(textIndex)) {

                int qindex = queryStart;    // the query character to match next
                int endLast = textIndex;    // the last text character matched thus far
                int next;

                for (int pos = textIndex; pos < len; pos = next) {
                    if (!keyMatches(query.charAt(qindex), text.charAt(pos))) {
                        if (qindex == queryStart || !splitMatch || !bWordStart || !matchSegment)
                            break;
                        // retry the rest of the query after shorter parts of this word
                        for (; qindex > queryStart; --qindex) {
                            matchHighlight.addRange(textIndex, endLast + 1);
                            if (matchFromStart(query, qindex, text, matchHighlight, false))
                                return true;
                            matchHighlight.removeLast();
                            while (--endLast >= textIndex && isKeyChar(text.charAt(endLast)) == false)
                                ;
                        }
                        break;
                    }
                    if (++qindex == query.length()) {
                        matchHighlight.addRange(textIndex, pos + 1);
                        return true;
                    }
                    next = pos + 1;
                    if (next < len && !isKeyChar(text.charAt(next))) {
                        if (!bWordStart)
                            break;
                        // the word ends here; look at the start of the next word
                        while (++next < len && isKeyChar(text.charAt(next)) == false)
                            ;
                        if (next < len && matchHighlight.isHighlighted(next)) {
                            if (splitMatch && matchSegment) {
                                matchHighlight.addRange(textIndex, pos + 1);
                                if (!matchFromStart(query, qindex, text, matchHighlight, false)) {
                                    matchHighlight.removeLast();
                                    break;
                                }
                                return true;
                            }
                            break;
                        }
                    }
                    endLast = pos;
                }
            }

            // skip the rest of the word, or move on by one character
            if (skipWithinWord) {
                while (++textIndex < len && isKeyChar(text.charAt(textIndex)))
                    ;
                continue;
            }
            ++textIndex;
            if (textIndex < len)
                bWordStart = !isKeyChar(text.charAt(textIndex));
        }
        return false;
    }

    /**
     * Matches the keypad query against the keys of the text's syllables, where each Chinese
     * character counts as its pinyin.
     *
     * @param queryfrom A numerical query string by a dialer
     * @param text Contact's field text
     * @param matchHighlight receives the range of matched syllables
     * @return true when the query matched
     */
    private static boolean matchPinyinSyllables(String queryfrom, String text, MatchHighlight matchHighlight) {
        boolean ret = false;
        String upperQuery = queryfrom.toUpperCase();

        String[] toDialKeysArray = toDialKeys(text.toUpperCase(), new int[text.length()]);

        if (upperQuery.length() >= 2) {
            int mod_step = 0;   // number of query characters matched so far
            int num_step = 0;   // syllable where the current attempt started
            for (int j = 0; j < toDialKeysArray.length; ) {
                int len = countMatchingKeys(toDialKeysArray[j], queryfrom.substring(mod_step));
                if (len > 0) {
                    mod_step += len;
                    j++; //one syllable matched
                    if (mod_step >= queryfrom.length()) {
                        matchHighlight.addRange(num_step, j);
                        return true;
                    }
                }
                else {
                    j = ++num_step;
                    mod_step = 0;
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * Searches the contacts for the query. Every match is added to {@code results} with the
     * contact, the {@link DataKind}, the matched index and the matched character ranges.
     *
     * @param phase true for key matching, false for text matching
     * @param query The keys being searched for
     * @param contacts The contacts to search
     * @param results The matches found
     * @param task the task that may be cancelled, or null for a search that runs to its end
     * @return false if the query is empty or the task was cancelled, else true
     */
    public static boolean searchContacts(boolean phase, String query, HashSet<Contact> contacts, Set<SearchResult> results, ResultTask<?> task) {
        results.clear();
        if (TextUtils.isEmpty(query))
            return false;

        MatchHighlight matchHighlight = new MatchHighlight();

        @SuppressWarnings("unchecked")
        TreeSet<ContactFieldType> fields = (TreeSet<ContactFieldType>) (phase ? primaryFields : secondaryFields).clone();
        if (Contact.usesNicknameName(nameOrder))
            fields.remove(ContactFieldType.NICKNAME);

        // For each contact, get the fields. Then iterate through each field
        for (Contact contact : contacts) {
            if (task != null && task.isCancelled())
                return false;
            for (ContactFieldType fld : fields) {
                matchField(phase, query, fld, contact, results, matchHighlight);
            }
        }
        // Nothing matched: fall back to the contact whose phone number ends with the query
        if (phase && results.isEmpty() && primaryFields.contains(ContactFieldType.PHONE)) {
            Pair<Contact, Integer> info = findBestContact(query);
            if (info != null) {
                Pair<String, Integer> matchPos = findMatchedPhone(info.first, query);
                if (matchPos != null) {
                    matchHighlight.clear();
                    int matchLen = matchPos.first.length();
                    matchHighlight.addRange(matchLen - matchPos.second, matchLen);
                    results.add(new SearchResult(info.first, DataKind.PHONE, info.second, matchHighlight.build()));
                }
            }
        }
        return true;
    }

    /**
     * Search all fields of a contact and add every match to results.
     *
     * @param phase true for key matching, false for text matching
     * @param query The keys being searched for
     * @param contact The current selected contact
     * @param results The matches found
     * @return true if there is any match
     */
    public static boolean searchContact(boolean phase, String query, Contact contact, Set<SearchResult> results) {
        results.clear();
        if (TextUtils.isEmpty(query))
            return false;

        MatchHighlight matchHighlight = new MatchHighlight();

        @SuppressWarnings("unchecked")
        TreeSet<ContactFieldType> fields = (TreeSet<ContactFieldType>) (phase ? primaryFields : secondaryFields).clone();
        if (Contact.usesNicknameName(nameOrder))
            fields.remove(ContactFieldType.NICKNAME);

        for (ContactFieldType fld : fields) {
            matchField(phase, query, fld, contact, results, matchHighlight);
        }

        return !results.isEmpty();
    }

    /**
     * Determines whether a contact field matches a query.
     *
     * @param phase true for key matching, false for text matching
     * @param fieldType The field being searched (phone, name, other)
     * @param query the query
     * @param text the field text
     * @param skipNonDialChars when true, characters that are not dial characters are skipped in phone matching
     * @param matchHighlight a list of text ranges that matched
     * @return true if a match occurred
     */
    public static boolean matchText(boolean phase, ContactFieldType fieldType, String query, String text, boolean skipNonDialChars, MatchHighlight matchHighlight) {

        if (text.length() == 0)
            return false;
        if (!phase && fieldType != ContactFieldType.PHONE)
            text = text.toLowerCase();

        matchHighlight.clear();

        switch (fieldType) {
            case NAME:
                if (phase) {
                    if (matchFromStart(query, 0, text, matchHighlight, true)) {
                        wordMatch = skipWithinWord || matchHighlight.ranges[0] == 0 || !isKeyChar(text.charAt(matchHighlight.ranges[0] - 1));
                        return true;
                    }
                    if (matchPinyinSyllables(query, text, matchHighlight)) {
                        wordMatch = matchHighlight.ranges[0] == 0;
                        return true;
                    }
                    return false;
                }
                if (!matchFromStartText(query, 0, text, matchHighlight, true) && !matchPinyinPrefix(query, text, matchHighlight))
                    return false;
                wordMatch = matchWordStart || matchHighlight.ranges[0] == 0 || !charMatchesSymbol(text.charAt(matchHighlight.ranges[0] - 1), '\0');
                return true;

            case PHONE: {
                int queryLen = query.length();
                int textLen = text.length();
                if (phase) {
                    // a single character other than '*' or '#' is not searched in numbers
                    if (queryLen == 0 || queryLen == 1 && query.charAt(0) != '*' && query.charAt(0) != '#')
                        return false;

                    // The last start position must leave at least minPhoneDigits characters
                    int laststart;
                    if (textLen < queryLen)
                        laststart = 0;
                    else if (textLen < minPhoneDigits)
                        laststart = 1;
                    else
                        laststart = textLen - Math.max(queryLen, minPhoneDigits) + 1;
                    int exactMatch = -1;         // the first start position tried
                    for (int start = 0; start < laststart; ++start) {
                        if (skipNonDialChars) {
                            while (isDialChar(text.charAt(start)) == false) {
                                if (++start >= laststart)
                                    break;
                            }
                        }
                        if (start == laststart)
                            break;
                        if (exactMatch == -1)
                            exactMatch = start;

                        int queryIndex = 0;
                        for (int textIndex = start; textIndex < textLen; ++textIndex) {
                            if (skipNonDialChars && isDialChar(text.charAt(textIndex)) == false)
                                continue;
                            if (text.charAt(textIndex) != query.charAt(queryIndex))
                                break;
                            if (++queryIndex == queryLen) {
                                if (start != exactMatch && textLen - start < minPhoneDigits) {
                                    start = textLen; // ends the outer loop
                                    break;
                                }
                                matchHighlight.addRange(start, textIndex + 1);
                                return true;
                            }
                        }
                    }
                    return false;
                }

                int exactMatch = -1;
                int laststart;
                if (textLen < queryLen)
                    laststart = 0;
                else
                    laststart = textLen - queryLen + 1;
                for (int start = 0; start < laststart; ++start) {
                    if (skipNonDialChars) {
                        while (isDialChar(text.charAt(start)) == false) {
                            if (++start >= laststart)
                                break;
                        }
                    }
                    if (start == laststart)
                        break;
                    exactMatch = exactMatch == -1 ? start : exactMatch;
                    int queryIndex = 0;
                    for (int textIndex = start; textIndex < textLen; ++textIndex) {
                        if (skipNonDialChars && isDialChar(text.charAt(textIndex)) == false)
                            continue;
                        if (text.charAt(textIndex) != query.charAt(queryIndex))
                            break;
                        if (++queryIndex == queryLen) {
                            matchHighlight.addRange(start, textIndex + 1);
                            return true;
                        }
                    }
                }
                return false;
            }

            default:
                if (phase) {
                    if (matchFromStart(query, 0, text, matchHighlight, true))
                        return true;
                    if (matchPinyinSyllables(query, text, matchHighlight))
                        return true;
                    return false;
                }
                return matchFromStartText(query, 0, text, matchHighlight, true) || matchPinyinPrefix(query, text, matchHighlight);
        }
    }

    /**
     * Splits the text into one string per character, replacing each Chinese character by its
     * upper-case pinyin. The initials and the full expanded text are appended to the given
     * builders when they are not null. The int array is not used.
     */
    public static String[] expandChinese(String text, StringBuilder pinyinLetter, StringBuilder pinyinOfTheContactField, int[] queryOfDialedTheContactField) {
        String[] entryCode;
        if (text == null)
            entryCode = new String[0];
        else {
            char[] chArray = text.toCharArray();
            entryCode = new String[text.length()];
            for (int i = 0; i < chArray.length; i++) {
                if (chArray[i] >= '一' && chArray[i] <= '龥') {
                    try {
                        String pinYin = ChineseMapper.getInstance().toPinyin(chArray[i]);
                        if (pinYin != null) {
                            if (pinyinLetter != null)
                                pinyinLetter.append(pinYin.toUpperCase().toCharArray()[0]);
                            if (pinyinOfTheContactField != null)
                                pinyinOfTheContactField.append(pinYin.toUpperCase());
                            entryCode[i] = pinYin.toUpperCase();
                        }
                        else {
                            if (pinyinLetter != null)
                                pinyinLetter.append(chArray[i]);
                            if (pinyinOfTheContactField != null)
                                pinyinOfTheContactField.append(chArray[i]);
                            entryCode[i] = String.valueOf(chArray[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pinyinLetter != null)
                            pinyinLetter.append(chArray[i]);
                        if (pinyinOfTheContactField != null)
                            pinyinOfTheContactField.append(chArray[i]);
                        entryCode[i] = String.valueOf(chArray[i]);
                    }
                }
                else {
                    if (pinyinLetter != null)
                        pinyinLetter.append(chArray[i]);
                    if (pinyinOfTheContactField != null)
                        pinyinOfTheContactField.append(chArray[i]);
                    entryCode[i] = String.valueOf(chArray[i]);
                }
            }
        }
        return entryCode;
    }

    /**
     * Converts the text, with Chinese characters expanded to pinyin, into keypad digits per
     * character. Letters become their key digit, '+' becomes '0', other characters stay.
     *
     * @param text The upper-case text to be converted.
     * @param queryOfTheContactField passed on to expandChinese
     * @return the key digits of each character
     */
    private static String[] toDialKeys(String text, int[] queryOfTheContactField) {
        StringBuilder pinyinOfTheContactField = new StringBuilder();
        String[] entryCode = expandChinese(text, null, pinyinOfTheContactField,
                queryOfTheContactField);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < entryCode.length; i++) {
            for (int j = 0; j < entryCode[i].length(); j++) {
                char ch = entryCode[i].charAt(j);
                if (ch == '1') {
                    buf.append('1');
                }
                else if (ch == '2' || (ch >= 'A' && ch <= 'C')) {
                    buf.append('2');
                }
                else if (ch == '3' || (ch >= 'D' && ch <= 'F')) {
                    buf.append('3');
                }
                else if (ch == '4' || (ch >= 'G' && ch <= 'I')) {
                    buf.append('4');
                }
                else if (ch == '5' || (ch >= 'J' && ch <= 'L')) {
                    buf.append('5');
                }
                else if (ch == '6' || (ch >= 'M' && ch <= 'O')) {
                    buf.append('6');
                }
                else if (ch == '7' || (ch >= 'P' && ch <= 'S')) {
                    buf.append('7');
                }
                else if (ch == '8' || (ch >= 'T' && ch <= 'V')) {
                    buf.append('8');
                }
                else if (ch == '9' || (ch >= 'W' && ch <= 'Z')) {
                    buf.append('9');
                }
                else if (ch == '*') {
                    buf.append('*');
                }
                else if (ch == '#') {
                    buf.append('#');
                }
                else if (ch == '0' || ch == '+') {
                    buf.append('0');
                }
                else {
                    buf.append(ch);
                }
            }
            entryCode[i] = buf.toString();
            buf.delete(0, buf.length());
        }
        return entryCode;
    }

    /**
     * Returns the number of the phone found by findPhoneSuffixMatch and the matched length.
     */
    public static Pair<String, Integer> findMatchedPhone(Contact contact, String query) {
        Pair<Integer, Integer> phoneInfo = findPhoneSuffixMatch(contact, query);
        if (phoneInfo != null) {
            DataItem dataItem = contact.getDataAt(DataKind.PHONE, phoneInfo.first);
            if (dataItem != null)
                return new Pair<>(dataItem.getValue(), phoneInfo.second);
        }
        return null;
    }

    /**
     * Inserts the upper-case pinyin initial before each Chinese character of the text.
     *
     * @return the text with the initials added, or "" for null or empty text
     */
    public static String addPinyinInitials(String text) {
        if (text == null || text.length() <= 0)
            return "";
        char[] chArray = text.toCharArray();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < chArray.length; i++) {
            if (chArray[i] >= '一' && chArray[i] <= '龥') {
                try {
                    String pinYin = ChineseMapper.getInstance().toPinyin(chArray[i]);
                    if (pinYin != null)
                        buf.append(pinYin.toUpperCase().toCharArray()[0]);
                    buf.append(chArray[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    buf.append(chArray[i]);
                }
            }
            else {
                buf.append(chArray[i]);
            }
        }
        return buf.toString();
    }

    public static boolean isWordMatch() { return wordMatch; }

    private static boolean isKeyChar(char ch) {
        return keyChars.indexOf(ch) != -1 || (koreanMode && (ch >= 0xAC00 && ch < 0xD7A4));
    }

    /**
     * Checks whether keyChar belongs to the key numberCh. In Korean mode the digit keys also
     * accept ranges of Hangul syllables. Characters that are no key use the entry of key 0.
     *
     * @param numberCh the key: '0' through '9', '*', '#', '+' or ','
     * @param keyChar the character we are testing
     * @return true when numberCh represents the keyChar character
     */
    private static boolean keyMatches(char numberCh, char keyChar) {
        String keyGroup = null;
        switch (numberCh) {
            case '0':
                if (koreanMode && ((keyChar >= 0xb9c8 && keyChar < 0xbc14) ||
                        (keyChar >= 0xc544 && keyChar < 0xc790)))
                    return true;
                keyGroup = T9Matcher.keyTable[0];
                break;
            case '1':
                keyGroup = T9Matcher.keyTable[1];
                break;
            case '2':
                keyGroup = T9Matcher.keyTable[2];
                break;
            case '3':
                keyGroup = T9Matcher.keyTable[3];
                break;
            case '4':
                if (koreanMode && ((keyChar >= 0xac00 && keyChar < 0xb098) ||
                        (keyChar >= 0xce84 && keyChar < 0xd0c0)))
                    return true;
                keyGroup = T9Matcher.keyTable[4];
                break;
            case '5':
                if (koreanMode && ((keyChar >= 0xb098 && keyChar < 0xb2e4) ||
                        (keyChar >= 0xb77c && keyChar < 0xb9c8)))
                    return true;
                keyGroup = T9Matcher.keyTable[5];
                break;
            case '6':
                if (koreanMode && ((keyChar >= 0xb2e4 && keyChar < 0xb77c) ||
                        (keyChar >= 0xd0c0 && keyChar < 0xd30c)))
                    return true;
                keyGroup = T9Matcher.keyTable[6];
                break;
            case '7':
                if (koreanMode && ((keyChar >= 0xbc14 && keyChar < 0xc0ac) ||
                        (keyChar >= 0xd30c && keyChar < 0xd558)))
                    return true;
                keyGroup = T9Matcher.keyTable[7];
                break;
            case '8':
                if (koreanMode && ((keyChar >= 0xc0ac && keyChar < 0xc544) ||
                        (keyChar >= 0xd558 && keyChar < 0xd7a4)))
                    return true;
                keyGroup = T9Matcher.keyTable[8];
                break;
            case '9':
                if (koreanMode && ((keyChar >= 0xc790 && keyChar < 0xcc28) ||
                        (keyChar >= 0xcc28 && keyChar < 0xce84)))
                    return true;
                keyGroup = T9Matcher.keyTable[9];
                break;
            case '*':
                keyGroup = T9Matcher.keyTable[10];
                break;
            case '#':
                keyGroup = T9Matcher.keyTable[11];
                break;
            case '+':
                keyGroup = "+";
                break;
            case ',':
                keyGroup = ",";
                break;
            default:
                keyGroup = T9Matcher.keyTable[0];
                break;
        }
        if (keyGroup != null)
            return keyGroup.indexOf(keyChar) != -1;
        return false;
    }

    /** Compares the query, from queryStart on, character by character with the text and adds
     *  the matched region to matchHighlight.
     *
     * @param query the query
     * @param queryStart where to start looking for a match within the query
     * @param text the field text
     * @param matchHighlight receives the matched ranges of the text
     * @param matchSegment allows the match to be continued in a following word
     * @return true if a match occurred
     */
    private static boolean matchFromStartText(String query, int queryStart, String text, MatchHighlight matchHighlight, boolean matchSegment) {
        int len = text.length();
        int textIndex = 0;
        boolean bWordStart = true;

        while (textIndex < len) {
            while (charMatchesSymbol(text.charAt(textIndex), '\0') == false) {
                if (++textIndex >= len)
                    break;
            }

            if (!matchHighlight.isHighlighted(textIndex)) {
                int qindex = queryStart;    // the query character to match next
                int endLast = textIndex;    // the last text character matched thus far
                int next;

                for (int pos = textIndex; pos < len; pos = next) {
                    if (text.charAt(pos) != query.charAt(qindex)) {
                        if (qindex == queryStart || !splitFallback || !bWordStart || !matchSegment)
                            break;
                        // retry the rest of the query after shorter parts of this word
                        for (; qindex > queryStart; --qindex) {
                            matchHighlight.addRange(textIndex, endLast + 1);
                            if (matchFromStartText(query, qindex, text, matchHighlight, false))
                                return true;
                            matchHighlight.removeLast();
                            while (--endLast >= textIndex && charMatchesSymbol(text.charAt(endLast), '\0') == false)
                                ;
                        }
                        break;
                    }
                    if (++qindex == query.length()) {
                        matchHighlight.addRange(textIndex, pos + 1);
                        return true;   // a match succeeded
                    }
                    next = pos + 1;
                    if (next < len && !charMatchesSymbol(text.charAt(next), query.charAt(qindex))) {
                        if (!bWordStart)
                            break;
                        // the word ends here; look at the start of the next word
                        while (++next < len && charMatchesSymbol(text.charAt(next), '\0') == false)
                            ;
                        if (next < len && matchHighlight.isHighlighted(next)) {
                            if (splitFallback && matchSegment) {
                                matchHighlight.addRange(textIndex, pos + 1);
                                if (!matchFromStartText(query, qindex, text, matchHighlight, false)) {
                                    matchHighlight.removeLast();
                                    break;
                                }
                                return true;
                            }
                            break;
                        }
                    }
                    endLast = pos;
                }
            }

            // skip the rest of the word, or move on by one character
            if (matchWordStart) {
                while (++textIndex < len && charMatchesSymbol(text.charAt(textIndex), '\0'))
                    ;
                continue;
            }
            ++textIndex;
            if (textIndex < len)
                bWordStart = !charMatchesSymbol(text.charAt(textIndex), '\0');
        }
        return false;
    }

    /**
     * Compares the trailing characters of two numbers.
     *
     * @param query the first number
     * @param text the second number
     * @return true when the numbers are equal, or when at least minSuffixLength trailing
     *      characters match and the numbers do not both start with '+'
     */
    public static boolean matchesSuffix(String query, String text) {
        int queryLen = query.length();
        int numLen = text.length();
        int minLen = Math.min(queryLen, numLen);
        int j;
        for (j = 0; j < minLen; ++j) {
            if (query.charAt(--queryLen) != text.charAt(--numLen))
                break;
        }
        if (queryLen == numLen && j == minLen)
            return true;                             // an exact match
        if (j >= minSuffixLength &&
                // not when both numbers start with '+'
                (query.charAt(0) != text.charAt(0) || query.charAt(0) != '+'))
            return true;
        return false;
    }

    /**
     * Matches a text query against a field containing Chinese characters, either against the
     * pinyin initials or against consecutive pinyin syllables. Leading symbols of the query
     * are skipped.
     *
     * @return true when the query matched
     */
    private static boolean matchPinyinPrefix(String query, String text, MatchHighlight matchHighlight) {

        int mymeas = 0;
        while (charMatchesSymbol(query.charAt(mymeas), '\0') == false) {
            if (++mymeas >= query.length() - 1) {
                return false;
            }
        }
        if (mymeas > 0)  // skip the leading symbols
            query = query.substring(mymeas);

        query = query.toUpperCase();
        text = text.toUpperCase();

        StringBuilder indexLetter = new StringBuilder();
        StringBuilder pinyinOfTheContactField = new StringBuilder();
        String[] queryOfTheContactField;
        queryOfTheContactField = expandChinese(text, indexLetter, pinyinOfTheContactField, new int[text.length()]);
        String indexLetterStr = indexLetter.toString();
        pinyinOfTheContactField.toString();

        if (indexLetterStr.equals(text))   // there was no Chinese in the field
            return false;
        // match against the initials
        int index = indexLetterStr.indexOf(query);
        if (index > -1) {
            matchHighlight.addRange(index, query.length() + index);
            return true;
        }
        // match against consecutive syllables
        else if (query.length() >= 2) {
            for (int i = 0; i < queryOfTheContactField.length; i++) {
                StringBuffer stb = new StringBuffer();
                int j = 0;                            // number of further syllables appended
                stb.append(queryOfTheContactField[i]);

                while (query.startsWith(stb.toString())) {
                    if (query.length() == stb.length()) {  // the whole query is matched
                        matchHighlight.addRange(i, i + j + 1);
                        return true;
                    }
                    ++j;        
                    if (i + j > queryOfTheContactField.length - 1)   // ran off array, so non-match
                        return false;
                    stb.append(queryOfTheContactField[i + j]);
                }
                if (stb.toString().startsWith(query)) {   // the query ends inside the last syllable
                    matchHighlight.addRange(i, i + j + 1);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares the key digits of piece with the keys of query, position by position.
     *
     * @param piece the key digits of a syllable
     * @param query the rest of the query
     * @return -1 if a character does not match, else the number of compared characters
     */
    private static int countMatchingKeys(String piece, String query) {

        int min = Math.min(piece.length(), query.length());
        for (int j = 0; j < min; ++j) {
            char pieceC = piece.charAt(j);
            if (keyMatches(query.charAt(j), pieceC) == false)
                return -1;
        }
        return min;
    }

    /**
     * Replaces each Chinese character by its upper-case pinyin initial.
     *
     * @return the converted text, or "" for null or empty text
     */
    public static String toInitialLetters(String text) {
        if (text == null || text.length() <= 0)
            return "";
        char[] chArray = text.toCharArray();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < chArray.length; i++) {
            if (chArray[i] >= '一' && chArray[i] <= '龥') {
                try {
                    String pinYin = ChineseMapper.getInstance().toPinyin(chArray[i]);
                    if (pinYin != null)
                        buf.append(pinYin.toUpperCase().toCharArray()[0]);
                    else
                        buf.append(chArray[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    buf.append(chArray[i]);
                }
            }
            else {
                buf.append(chArray[i]);
            }
        }
        return buf.toString();
    }

    public static char getIndexKey(String label) {
        char c = 0;
        if (label.length() != 0) {
            c = label.charAt(0);
        }
        if (c >= 19968 && c <= 40869) {
            try {
                String pinyin = ChineseMapper.getInstance().toPinyin(c);
                if (pinyin != null) {
                    char[] upperLetters = pinyin.toUpperCase().toCharArray();
                    c = upperLetters[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((c < '!' || c > '@') && c != '\u0000' && c < '\ud7a4') {
            if (c >= '가' && c < '\ud7a4') {
                if (c >= '가' && c < '나')
                    return 'ㄱ';
                else if (c >= '나' && c < '다')
                    return 'ㄴ';
                else if (c >= '다' && c < '라')
                    return 'ㄷ';
                else if (c >= '라' && c < '마')
                    return 'ㄹ';
                else if (c >= '마' && c < '바')
                    return 'ㅁ';
                else if (c >= '바' && c < '사')
                    return 'ㅂ';
                else if (c >= '사' && c < '아')
                    return 'ㅅ';
                else if (c >= '아' && c < '자')
                    return 'ㅇ';
                else if (c >= '자' && c < '차')
                    return 'ㅈ';
                else if (c >= '차' && c < '카')
                    return 'ㅊ';
                else if (c >= '카' && c < '타')
                    return 'ㅋ';
                else if (c >= '타' && c < '파')
                    return 'ㅌ';
                else if (c >= '파' && c < '하')
                    return 'ㅍ';
                else if (c >= '하' && c < '\ud7a4')
                    return 'ㅎ';
            }
            return c;
        }
        else {
            return '#';
        }
    }

    /**
     * Builds the set of symbol characters once: all characters up to '~' except digits and
     * letters, U+00A0 to U+00BF, '×' and '÷'.
     */
    private static void initKeySymbols() {
        if (symbolChars != null)
            return;
        StringBuilder sb = new StringBuilder();
        char c;
        for (c = '\1'; c <= '/'; ++c)
            sb.append(c);
        for (c = ':'; c <= '@'; ++c)
            sb.append(c);
        for (c = '['; c <= '`'; ++c)
            sb.append(c);
        for (c = '{'; c <= '~'; ++c)
            sb.append(c);
        for (c = '\240'; c <= '\277'; ++c)
            sb.append(c);
        sb.append('×').append('÷');
        symbolChars = sb.toString();
    }

    /**
     * Returns true when the query is not empty and contains an '@' sign.
     *
     * @param query the string in the search text box
     * @return true when the query looks like an email address
     */
    public static boolean isEmailAddress(String query) {
        if (TextUtils.isEmpty(query) || query.indexOf('@') == -1)
            return false;
        else return true;
    }

    public static String maskDigits(String query) {
        StringBuilder masked=new StringBuilder();
        for(int i=0; i<query.length(); ++i) {
            masked.append(i >= 5 ? "*" :query.charAt(i));
        }
        return masked.toString();
    }

    /**
     * Finds the contact with a phone number ending with the number being dialed. Preferred are a
     * higher account type value, then a longer match, then a primary phone, then a phone at
     * index 0 or a lower index.
     * 
     * @param query a phone number being dialed
     * @return the Contact and position of the matching phone number
     */
    public static Pair<Contact, Integer> findBestContact(String query) {
        int bestMatch = 0;
        DataItem bestPhone = null;
        Contact info = null;
        Integer rowPos = 0;
        Integer accountType = null;
        SettingKey<Contact> contacts = ContactRepository.getAllContacts();
        for (int i = contacts.size(); --i >= 0; ) {
            Contact contact = contacts.get(i);
            Pair<Integer, Integer> phoneInfo = findPhoneSuffixMatch(contact, query);
            if (phoneInfo == null) {
                continue;
            }
            else {
                DataItem phone = contact.getDataAt(DataKind.PHONE, phoneInfo.first);
                if (bestPhone == null) {     // first contact 
                    bestPhone = phone;
                    bestMatch = phoneInfo.second;
                    rowPos = phoneInfo.first;
                    info = contact;
                }
                else {
                    if (accountType == null)
                        accountType = bestPhone.getAccountType();
                    int accountTypeNext =  phone.getAccountType(); 

                    if (accountTypeNext > accountType ||
                            (accountTypeNext == accountType &&
                                (phoneInfo.second > bestMatch ||
                                 (phoneInfo.second == bestMatch && 
                                    (phone.isPrimary() ||  // primary takes precedence 
                                     (!bestPhone.isPrimary() && 
                                          (phoneInfo.first == 0 ||
                                           phoneInfo.first < rowPos))))))) {
                        bestPhone = phone;
                        bestMatch = phoneInfo.second;
                        rowPos = phoneInfo.first;
                        info = contact;
                        accountType = accountTypeNext;
                    }
                }
            }
        }
        if (info != null){
            return Pair.create(info, rowPos);
        }
        return null;
    }

    public static final Comparator<SearchResult> primaryComparator = new DepthComparator();

    public static final Comparator<SearchResult> secondaryComparator = new RowFirstComparator();

    public static final Comparator<SearchResult> tertiaryComparator = new IndexComparator();

    public static final Comparator<SearchResult> quaternaryComparator = new NameComparator();

    public static final Comparator<ContactFieldType> fieldComparator = new ContactFieldComparator();

}
