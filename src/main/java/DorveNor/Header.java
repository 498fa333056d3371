package DorveNor;

/**
 * One header (or header parameter): a name and its value.
 */
public class Header {
    String name;
    String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
