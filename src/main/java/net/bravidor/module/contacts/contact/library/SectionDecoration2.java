package net.bravidor.module.contacts.contact.library;

/**
 * The section headers of a list of one column.
 */
public class SectionDecoration2 extends SectionDecoration {

    public SectionDecoration2(SectionAdapter adapter) {
        super(adapter, 1);
    }
}
