/*
 * Holds the program's version name as one mutable public static string.
 */
package com.ralnerex.star.version;

/**
 * 该类是用来管理版本号
 */
public class Version {
    public static String VERSION_NAME = "1.0.2";
}
