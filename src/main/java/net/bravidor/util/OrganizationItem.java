/*
 * Organization data item that holds a company, department and title, and builds display text from
 * them on a single line or on several lines, in a full or short form. Short forms leave out the
 * company. Single-line results are cached separately for each form, while multi-line text is
 * rebuilt on every call.
 */
package net.bravidor.util;

/**
 * 组织机构信息标签项
 */
public class OrganizationItem extends DataItem{

	private String company = "";
	private String department = "";
	private String title = "";

	/**
	 * Null means the text is not built yet, and an empty string is a valid cached result. Setters
	 * do not reset these, so all fields must be set before the first single-line call.
	 */
	private String cachedFullName 	= null;
	private String cachedShortName 	= null;

	public OrganizationItem() {
		super(DataKind.ORGANIZATION);
	}

	public String buildDisplayName(boolean preferShort, boolean preferMulti) {
		String displayName;
		if (preferMulti)
		{
			// With company "Corp", department "Sales" and title "Lead", the full multi-line form
			// is "Corp\nSales, Lead" and the short one is "Sales\nLead". An empty company makes
			// the full and short forms identical.
			if ( this.company.length() == 0  || preferShort)
			{
				if ((this.department.length() != 0) && (this.title.length() != 0))
					displayName = new StringBuilder(this.department).append("\n").append(this.title).toString();
				else if (this.department.length() != 0)
					displayName = this.department;
				else if (this.title.length() != 0)
					displayName = this.title;
				else
					displayName = "";
			} else {
				if ((this.department.length() != 0) && (this.title.length() != 0))
					displayName = new StringBuilder(this.company).append("\n").append(this.department).append(", ").append(this.title).toString();
				else if (this.department.length() != 0)
					displayName = new StringBuilder(this.company).append("\n").append(this.department).toString();
				else if (this.title.length() != 0)
					displayName = new StringBuilder(this.company).append("\n").append(this.title).toString();
				else
					displayName = this.company;
			}
		}
		else
		{
			// The same fields give "Corp, Sales, Lead" in full and "Sales, Lead" in short; a
			// company with no department or title gives "" in short form.
			displayName = preferShort ? this.cachedShortName : this.cachedFullName;
			if (displayName == null)
			{
				if ((this.company.length() == 0) || preferShort)
				{
					if ((this.department.length() != 0) && (this.title.length() != 0))
						displayName = new StringBuilder(this.department).append(", ").append(this.title).toString();
					else if (this.department.length() != 0)
						displayName = this.department;
					else if (this.title.length() != 0)
						displayName = this.title;
					else
						displayName = "";
				}
				else if ((this.department.length() != 0) && (this.title.length() != 0))
					displayName = new StringBuilder(this.company).append(", ").append(this.department).append(", ").append(this.title).toString();
				else if (this.department.length() != 0)
					displayName = new StringBuilder(this.company).append(", ").append(this.department).toString();
				else if (this.title.length() != 0)
					displayName = new StringBuilder(this.company).append(", ").append(this.title).toString();
				else
					displayName = this.company;
				// The empty string is cached too, so after the first call for a form the lookup
				// above never rebuilds it.
				if (preferShort)
					this.cachedShortName = displayName;
				else
					this.cachedFullName = displayName;
			}
		}
		return displayName;
	}

	/**
	 * 判断两个标签项内容是否相同
	 */
	@Override
	public boolean hasSameContent(DataItem item) {
		OrganizationItem organizationItem = (OrganizationItem)item;
		// Only the three organization fields are compared; subtype, label and base value are not.
		return (this.company.equals(organizationItem.company))
				&& (this.department.equals(organizationItem.department))
				&& (this.title.equals(organizationItem.title));
	}

	public void setCompany(String company) {
		if(null== company)
			company = "";
		this.company = company;
	}

	public void setDepartment(String department) {
		if(null== department)
			department = "";
		this.department = department;
	}

	public void setTitle(String title) {
		if(null== title)
			title = "";
		this.title = title;
	}

	@Override
	public boolean isValueEmpty() {
		// Empty only when the base value and all three organization fields are empty.
		return super.isValueEmpty()
				&& this.company.length() == 0
				&& this.title.length() == 0
				&& this.department.length() == 0;
	}

	public String getCompanyName() {
		return this.company;
	}

	public String getPrimaryName() {
		// Prefers the company, then the title, then the department: no company and title "Lead"
		// give "Lead", and all empty gives "".
		return company.length() != 0 ? this.company : title.length() != 0 ? this.title : this.department;
	}

}
