package DorveNor;

/**
 * The schema a relation builder works for; the links of this provider are fixed and need nothing of it.
 */
public class SchemaMeta {
}
