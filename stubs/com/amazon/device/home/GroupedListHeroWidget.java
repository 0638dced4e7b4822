// Stand-in for Amazon's home screen API: a hero widget that shows named groups of list entries.
package com.amazon.device.home;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class GroupedListHeroWidget {
    public enum VisualStyle { SHOPPING }

    private List<Group> groups;

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public static class Group {
        private String groupName;
        private List<ListEntry> listEntries;

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setListEntries(List<ListEntry> listEntries) {
            this.listEntries = listEntries;
        }

        public List<ListEntry> getListEntries() {
            return listEntries;
        }
    }

    public static class ListEntry {
        private VisualStyle visualStyle;
        private String primaryText;
        private String secondaryText;
        private Uri primaryIcon;
        private boolean highlight;
        private HeroWidgetIntent contentIntent;

        public ListEntry(Context context) {
        }

        public ListEntry setVisualStyle(VisualStyle visualStyle) {
            this.visualStyle = visualStyle;
            return this;
        }

        public VisualStyle getVisualStyle() {
            return visualStyle;
        }

        public ListEntry setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public String getPrimaryText() {
            return primaryText;
        }

        public ListEntry setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public String getSecondaryText() {
            return secondaryText;
        }

        public ListEntry setPrimaryIcon(Uri primaryIcon) {
            this.primaryIcon = primaryIcon;
            return this;
        }

        public Uri getPrimaryIcon() {
            return primaryIcon;
        }

        public ListEntry setHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public ListEntry setContentIntent(HeroWidgetIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public HeroWidgetIntent getContentIntent() {
            return contentIntent;
        }
    }
}
