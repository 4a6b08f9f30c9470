/*
 * A catalogue as the server lists it, carrying only its name.
 */
package gov.talledor.zwyt.data.bean;

public class CatalogueVo {
    public String catalogueName;
}
