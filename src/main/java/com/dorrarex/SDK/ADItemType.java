package com.dorrarex.SDK;

enum ADItemType {
    VIDEO, ENDCARD, SPLASH
}
