/*
 * Holds one fixed file name shared by other code in the app.
 */
package ru.dalvilix;

public class AppConstants {
    public static final String DIR_STRUCTURE_FILE_NAME = "system2891d7ad-b35f-426a-aa0c-fdf6f688c08b";
}
