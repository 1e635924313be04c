// Stand-in for the contact picker library's selection listener, which no registry here serves.
package mx.com.quiin.contactpicker.interfaces;

import mx.com.quiin.contactpicker.Contact;

public interface ContactSelectionListener {

    void onContactSelected(Contact contact, String communicationType);

    void onContactDeselected(Contact contact, String communicationType);
}
