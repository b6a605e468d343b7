/*
 * Builds the body for posting one message to a set of providers. The constructor fills a tree of
 * static nested classes. Text and flags are always set. Picture, video and link are set only when
 * their URL is non-null and non-empty, and they stay null otherwise. A link's name, caption and
 * description are considered only when a link URL is given.
 */
package com.oblalin.oneallsdk.rest.models;

import java.util.ArrayList;
import java.util.Collection;

public class PostMessageRequest {

    public Request request;

    public PostMessageRequest(Collection<String> providers, String text, String picture, String video, String linkUrl, String linkName, String linkCaption, String linkDescription, Boolean enableTracking) {

        this.request = new Request();
        this.request.message = new Request.Message();
        // Copies the caller's collection, so later changes to it do not alter this request; a null
        // collection makes the ArrayList constructor throw NullPointerException.
        this.request.message.providers = new ArrayList<String>(providers);
        this.request.message.parts = new Request.Message.Parts();

        this.request.message.parts.text = new Request.Message.Parts.Text();
        // Assigned as given, even when the text is null or empty.
        this.request.message.parts.text.body = text;

        if (picture != null && picture.length() > 0) {
            this.request.message.parts.picture = new Request.Message.Parts.Link();
            this.request.message.parts.picture.url = picture;
        }

        if (video != null && video.length() > 0) {
            this.request.message.parts.video = new Request.Message.Parts.Link();
            this.request.message.parts.video.url = video;
        }

        // Without a link URL, any link name, caption or description passed in is dropped.
        if (linkUrl != null && linkUrl.length() > 0) {
            this.request.message.parts.link = new Request.Message.Parts.Link();
            this.request.message.parts.link.url = linkUrl;

            if (linkName != null && linkName.length() > 0) {
                this.request.message.parts.link.name = linkName;
            }

            if (linkCaption != null && linkCaption.length() > 0) {
                this.request.message.parts.link.caption = linkCaption;
            }

            if (linkDescription != null && linkDescription.length() > 0) {
                this.request.message.parts.link.description = linkDescription;
            }
        }

        this.request.message.parts.flags = new Request.Message.Parts.Flags();
        // Unboxes the Boolean, so null throws NullPointerException; true becomes 1 and false
        // becomes 0.
        this.request.message.parts.flags.enableTracking = enableTracking ? 1 : 0;
    }

    public static class Request {

        public Message message;

        public static class Message {

            public Collection<String> providers;

            public Parts parts;

            public static class Parts {

                public Text text;

                public static class Text {

                    public String body;
                }

                public Link picture;

                /**
                 * Shared shape for picture, video and link; picture and video only ever get a url.
                 */
                private static class Link {
                    public String url, name, caption, description;
                }

                public Link video;
                
                public Link link;

                public Flags flags;

                public static class Flags {

                    public Integer enableTracking;
                }

            }

        }

    }

}
