package com.renrolor.profilevisitor.util;

import java.util.ArrayList;

public class ContactStore {
    public static ArrayList<ContactInfo> whatsAppContacts = new ArrayList<>();
    public static int pageSize = 5;
}
