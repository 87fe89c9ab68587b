/*
 * Opens the topic named by the topicId system property, default 1, then prints its last loaded URL
 * and the body fetched from it.
 */
package com.brasanix;

import com.brasanix.utils.DZHttpUtil;

import org.junit.Test;

/** The README's start. */
public class TopicDetailExample extends TopicDetailTest {

    @Test
    public void showTopic() throws Exception {
        openTopic(Long.getLong("topicId", 1));
        System.out.println("Topic screen loaded " + lastJs() + "\n" + DZHttpUtil.request(lastJs(), null, null));
    }
}
