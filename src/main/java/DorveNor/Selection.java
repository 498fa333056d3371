package DorveNor;

/**
 * Plain holder whose defaults are index -1, empty name, empty values.
 */
class Selection {
    public int index = -1;
    public String name = "";
    public String[] values = new String[0];
}
