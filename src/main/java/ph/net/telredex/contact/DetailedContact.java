/*
 * Extends Contact with free-text business and address fields, plus four raw lists for telephone,
 * fax, mobile and e-mail entries. The text fields are plain get/set pairs that start null. The
 * lists have no setters and start empty, so each stays the same object for the contact's whole
 * life.
 */
package ph.net.telredex.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A trading partner with its address and the ways to reach it, as kept in the contact dialog.
 */
public class DetailedContact extends Contact {
	private String		businessType;
	private String		address;
	private String		city;
	private String		province;
	private String		country;
	private String		website;
	private String		contactPerson;
	/**
	 * Live lists with no copy; the loader adds the numbers and addresses straight into them.
	 */
	private List		telephoneNumberList = new ArrayList();
	/**
	 * Raw lists: nothing checks the element type, so code that reads them must cast each entry to
	 * whatever the writer added.
	 */
	private List		faxNumberList = new ArrayList();
	private List		mobileNumberList = new ArrayList();
	private List		emailList = new ArrayList();

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public List getTelephoneNumberList() {
		return telephoneNumberList;
	}

	public List getFaxNumberList() {
		return faxNumberList;
	}

	public List getMobileNumberList() {
		return mobileNumberList;
	}

	public List getEmailList() {
		return emailList;
	}
}
