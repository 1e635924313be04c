// Stand-in for the contact picker library's Contact, which no registry here serves.
package mx.com.quiin.contactpicker;

import java.util.List;

public class Contact {

    private final String displayName;
    private final List<String> communications;

    public Contact(String displayName, List<String> communications) {
        this.displayName = displayName;
        this.communications = communications;
    }
}
