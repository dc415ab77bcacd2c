/*
 * Logic-layer counterparts of the details entity and its nested module and attribute classes; they
 * add no behaviour and only forward constructor arguments, serving as the concrete types that
 * ArtistDetailsService returns and the view models read.
 */
package com.priverix.festivalapp.artist.logic;

import com.priverix.festivalapp.artist.datamodel.ArtistDetailsEntity;

import java.util.List;

public class ArtistDetails extends ArtistDetailsEntity {
    public ArtistDetails(String artistId, String name, List<ArtistDetails.Module> moduleList) {
        super(artistId, name, moduleList);
    }

    public static class Module extends ArtistDetailsEntity.ModuleEntity {
        public Module(ModuleEntity.Id id, String title, List<ArtistDetails.Module.Attribute> attributeList) {
            super(id, title, attributeList);
        }

        public static class Attribute extends ArtistDetailsEntity.ModuleEntity.AttributeEntity {
            public Attribute(String key) {
                super(key);
            }
        }
    }
}
