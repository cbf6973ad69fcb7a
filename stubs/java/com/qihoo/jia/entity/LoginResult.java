// Stand-in for the camera SDK's cloud log-in reply (the cloud can't be had).
package com.qihoo.jia.entity;

public class LoginResult {
}
