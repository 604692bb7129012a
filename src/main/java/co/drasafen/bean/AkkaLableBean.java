/*
 * Gson maps the JSON keys lid and title onto this label's id and name.
 */
package co.drasafen.bean;

import com.google.gson.annotations.SerializedName;

public class AkkaLableBean {

    @SerializedName("lid")
    public int lableId;
    @SerializedName("title")
    public String lableName;
}
