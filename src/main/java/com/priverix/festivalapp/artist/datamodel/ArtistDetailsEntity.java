/*
 * Holds the artist-details response as Gson maps it: an artist plus a list of modules, each with
 * an id from a fixed set, a title and key/value attributes. The list fields are typed with the
 * subclasses from the logic package, so deserializing fills in those subclasses directly.
 */
package com.priverix.festivalapp.artist.datamodel;

import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtistDetailsEntity extends Artist implements Serializable {
    @SerializedName("Module")
    public List<ArtistDetails.Module> moduleList;

    public ArtistDetailsEntity(String artistId, String name, List<ArtistDetails.Module> moduleList) {
        super(artistId, name);
        this.moduleList = moduleList;
    }

    public static class ModuleEntity implements Serializable {
        @SerializedName("Id")
        public Id id;
        @SerializedName("Title")
        public String title;
        @SerializedName("Attribute")
        public List<ArtistDetails.Module.Attribute> attributeList;

        public ModuleEntity(Id id, String title, List<ArtistDetails.Module.Attribute> attributeList) {
            this.id = id;
            this.title = title;
            this.attributeList = attributeList;
        }

        public static class AttributeEntity implements Serializable {
            @SerializedName("Value")
            public String value;
            @SerializedName("Key")
            public String key;

            /**
             * Only key is set here, so value stays null on instances built in code.
             */
            public AttributeEntity(String key) {
                this.key = key;
            }
        }

        /**
         * Gson matches a module's "Id" text to the constant of the same name, and the module view
         * models pick their icons from it.
         */
        public enum Id {
            FavoriteInsert,
            FavoriteDelete,
            Info,
            Instagram,
            Facebook,
            Website,
            Merchandise
        }
    }
}
