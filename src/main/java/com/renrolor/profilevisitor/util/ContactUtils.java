package com.renrolor.profilevisitor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class ContactUtils {

    static SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM hh:mm aa");

    public static int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    public static String hoursAgo(Activity activity, int random) {
        String hours = "0";
        switch (random) {
            case 0:
                hours = randomInRange(2, 60) + " Minutes ago";
                break;
            case 1:
                hours = randomInRange(1, 1) + " Hour ago";
                break;
            case 2:
                hours = randomInRange(2, 3) + " Hours ago";
                break;
            case 3:
                hours = randomInRange(4, 6) + " Hours ago";
                break;
            case 4:
                hours = randomInRange(7, 9) + " Hours ago";
                break;
            case 5:
                hours = randomInRange(10, 12) + " Hours ago";
                break;
            case 6:
                hours = randomInRange(13, 15) + " Hours ago";
                break;
            case 7:
                hours = randomInRange(16, 18) + " Hours ago";
                break;
            case 8:
                hours = randomInRange(19, 21) + " Hours ago";
                break;
            case 9:
                hours = randomInRange(22, 24) + " Hours ago";
                break;
            default:
                break;
        }
        return hours;
    }

    public static String daysAgo(Activity activity, int random) {
        String days = "";
        if (random > 9 && random <= 19) {
            days = "1 day ago";
        } else if (random > 19 && random <= 29) {
            days = "2 days ago";
        } else if (random > 29 && random <= 39) {
            days = "3 days ago";
        } else if (random > 39 && random <= 49) {
            days = "4 days ago";
        } else if (random > 49 && random <= 59) {
            days = "5 days ago";
        } else if (random > 59 && random <= 69) {
            days = "6 days ago";
        } else if (random > 69 && random <= 79) {
            days = "7 days ago";
        } else if (random > 79 && random <= 89) {
            days = "8 days ago";
        } else if (random > 89 && random <= 99) {
            days = "9 days ago";
        } else if (random > 99 && random <= 111) {
            days = "10 days ago";
        } else if (random > 111 && random <= 119) {
            days = "11 days ago";
        } else if (random > 119 && random <= 129) {
            days = "12 days ago";
        } else if (random > 129 && random <= 139) {
            days = "13 days ago";
        } else if (random > 139 && random <= 149) {
            days = "14 days ago";
        } else if (random > 149 && random <= 159) {
            days = "15 days ago";
        } else if (random > 159 && random <= 169) {
            days = "16 days ago";
        } else if (random > 169 && random <= 179) {
            days = "17 days ago";
        } else if (random > 179 && random <= 189) {
            days = "18 days ago";
        } else if (random > 189 && random <= 199) {
            days = "19 days ago";
        } else {
            days = "more than a month";
        }
        return days;
    }

    public static class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        Activity activity;

        public LoadContactsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadWhatsAppContacts(activity);
            Log.e("getAllContacts() ", "MaterialConstants.mArrayListWhatsAppContact size: " + ContactStore.whatsAppContacts.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    static String randomTimeAgo(Activity activity, Double pageNumber) {
        Random r = new Random();

        if(pageNumber == 2 || pageNumber == 1) {
            // Hours ago
            return hoursAgo(activity, r.nextInt(9) + 0);

        } else if(pageNumber == 3 || pageNumber == 0) {
            // days ago
            return daysAgo(activity, r.nextInt(191) + 9);

        } else {
            // either hours or days ago
            int minHours = r.nextInt(11) + 100;

            if(minHours >= 105) {
                // Hours ago
                return hoursAgo(activity, r.nextInt(9) + 0);
            } else {
                // days ago
                return daysAgo(activity, r.nextInt(191) + 9);
            }
        }
    }

    public static void loadWhatsAppContacts(Activity activity) {
        ArrayList<ContactInfo> contactsList = new ArrayList<ContactInfo>();
        ContentResolver cr = activity.getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                "account_type= ?",
                new String[]{"com.whatsapp"},
                null);
        int loopCount = 0;
        while (phones.moveToNext()) {

            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactInfo contact = new ContactInfo();
            String photo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if (photo != null) {
                photo = Uri.parse(photo)
                        .getPath();
                photo = new File(photo).getAbsolutePath();
                contact.setPhoto(photo);
            }
            if (photoUri != null) {
                contact.setPhoto(photoUri);
            } else {
                contact.setPhoto(null);
            }
            contact.setName(name);
            contact.setPhone(phoneNumber);
            contact.setTime(randomTimeAgo(activity, Double.valueOf(loopCount % 5)));
            contactsList.add(contact);
            loopCount++;

            System.out.println("Name: " + name + "........Phone No:" + phoneNumber);
        }
        phones.close();
        ContactStore.whatsAppContacts  = contactsList;
    }

    public static void printAllData(ArrayList<ContactInfo> array, String message) {
        System.out.println("-------------PrintAllData----------------------");
        System.out.println("-------------" + message + "-------------");
        for (ContactInfo c : array) {
            Log.e("printAllData", "Mobile Number: " + c.getPhone() + " Username: " + c.getName());
            Log.e("printAllData", "Profile Path: " + c.getPhoto());
        }
    }

    public static void getFixedRecords(ArrayList<ContactInfo> allRecords, ArrayList<ContactInfo> fixedRecords, String from, int page) {
        System.out.println("-------------getFixedRecords called from " + from + "----------------------");
        if (page != 0 && fixedRecords.size() == 0) {
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + fixedRecords.size());
        } else if (fixedRecords.size() == 0) {
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + fixedRecords.size());
            page = ContactStore.pageSize;
        } else {
            Log.e("getFixedRecords()", "(in else) Size of LoadedArray: " + fixedRecords.size());
            page = fixedRecords.size() + ContactStore.pageSize;
            fixedRecords.clear();
        }
        Log.e("getFixedRecords()", "Total Records to load: " + page);
        Log.e("getFixedRecords()", "MainArraySize: " + allRecords.size());
        if (allRecords.size() <= page) {
            page = allRecords.size();
        }
        for (int i = 0; i < page; i++) {
            fixedRecords.add(allRecords.get(i).copy());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean app_installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
