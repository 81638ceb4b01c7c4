// Stand-in for com.onesignal.notifications.INotificationClickEvent: a tapped notification.
package com.onesignal.notifications;

public interface INotificationClickEvent {
}
