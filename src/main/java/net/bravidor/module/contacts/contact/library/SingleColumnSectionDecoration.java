package net.bravidor.module.contacts.contact.library;

/**
 * The section headers of a list of one column.
 */
public class SingleColumnSectionDecoration extends SectionDecoration {

    public SingleColumnSectionDecoration(SectionAdapter adapter) {
        super(adapter, 1);
    }
}
