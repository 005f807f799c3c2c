package com.elnodor.twelve.pfour.activity;

import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** What the video tools' tests share: a folder for their videos, permissions granted, ads out of the way. */
public abstract class VideoToolTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        TestSupport.grantAll();
    }

    @After
    public void tearDown() {
        AdConfig.adsBlocked = false;
    }
}
