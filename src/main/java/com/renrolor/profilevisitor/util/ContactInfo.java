package com.renrolor.profilevisitor.util;

import java.util.Comparator;

public class ContactInfo implements Comparable {


    public static final Comparator<ContactInfo> NAME_COMPARATOR = new NameComparator();
    String name;
    String photo;
    String phone;
    String time = "";

    static class NameComparator implements Comparator {
        public int compareNames(ContactInfo f1, ContactInfo f2) {
            return f1.name
                    .compareTo(f2.name);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareNames((ContactInfo) lhs,
                    (ContactInfo) rhs);
        }
    }

    public String getName() {
        return name;

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((ContactInfo) another);
    }

    public int compareWith(ContactInfo another) {
        return 0;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ContactInfo copy() {
        ContactInfo clone = new ContactInfo();
        clone.setName(this.getName());
        clone.setPhone(this.getPhone());
        clone.setPhoto(this.getPhoto());
        clone.setTime(this.getTime());
        return clone;
    }

}
