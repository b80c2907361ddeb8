/*
 * Holds one fault or event record as a four-level tree of plain data holders: the outer object
 * keeps a status name and code plus one MeasuredBean. That MeasuredBean keeps the record id, a
 * type, a fault time, a device token and one RequestBean. The RequestBean keeps its own type,
 * level, message, update flag and event date, plus one MetadataBean of readings and thresholds.
 * Nothing is computed or validated; values go in and out only through setters and getters, and
 * every reference field stays null until set, so callers must null-check each level before walking
 * down to the next. Every class in the tree implements Serializable, which lets the whole graph go
 * through Java serialization in one piece.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * Top of the tree. Serializing it also serializes the MeasuredBean it references, so every nested
 * type must keep implementing Serializable or writing the object fails with
 * NotSerializableException.
 */
public class FaultsAndEventsInfoBean implements Serializable {

    /**
     * The only link to the measurement data; it is null until setMeasured is called, and
     * getMeasured returns null until then.
     */
    private MeasuredBean measured;
    /**
     * Status is kept both as a name and as a code. Neither is checked against the other, so the
     * two can disagree if they are set separately.
     */
    private String statusName;
    private String statusCode;


    public MeasuredBean getMeasured() {
        return measured;
    }

    public void setMeasured(MeasuredBean measured) {
        this.measured = measured;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Static nested class, so it holds no hidden reference to an enclosing FaultsAndEventsInfoBean
     * and can be created and serialized on its own.
     */
    public static class MeasuredBean implements Serializable {

        /**
         * The leading underscore is part of the field name, which is why the accessors are get_id
         * and set_id.
         */
        private String _id;
        private RequestBean request;
        /**
         * Separate from RequestBean.type; the two can hold different values, and neither is copied
         * from the other.
         */
        private String type;
        /**
         * Kept as raw text, so ordering records by time or doing date math needs the caller to
         * parse it first.
         */
        private String fault_time;
        private String deviceToken;


        public RequestBean getRequest() {
            return request;
        }

        public void setRequest(RequestBean request) {
            this.request = request;
        }

        public String getFault_time() {
            return fault_time;
        }

        public void setFault_time(String fault_time) {
            this.fault_time = fault_time;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        /**
         * updateState is the only primitive field in this tree. It defaults to false rather than
         * null, so an unset flag cannot be told apart from an explicit false.
         */
        public static class RequestBean implements Serializable {

            private String type;
            /**
             * Level is a String, so comparisons must use equals or a parsed value rather than ==.
             */
            private String level;
            private String message;
            private boolean updateState;
            private MetadataBean metadata;
            /**
             * Independent of MeasuredBean.fault_time; setting one does not update the other.
             */
            private String eventDate;

            public boolean isUpdateState() {
                return updateState;
            }

            public void setUpdateState(boolean updateState) {
                this.updateState = updateState;
            }

            public MetadataBean getMetadata() {
                return metadata;
            }

            public void setMetadata(MetadataBean metadata) {
                this.metadata = metadata;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getEventDate() {
                return eventDate;
            }

            public void setEventDate(String eventDate) {
                this.eventDate = eventDate;
            }

            /**
             * Every reading is a String, not a number. Comparing a value with its threshold needs
             * both parsed first. For example, noise_value "9" against threshold_noise "70" is
             * below the limit numerically, but "9".compareTo("70") is positive, so a plain text
             * comparison would report it as above.
             */
            public static class MetadataBean implements Serializable {

                /**
                 * The three axis readings share one threshold field, threshold_acceleration_xy,
                 * and the class stores no separate z threshold.
                 */
                private String acceleration_x;
                private String acceleration_y;
                private String acceleration_z;
                private String threshold_acceleration_xy;
                private String noise_value;
                private String threshold_noise;
                private String safety_loop;
                private String threshold_safety_loop;
                private String door_lock_loop;
                private String threshold_door_lock_loop;
                /**
                 * Each brake side has its own reading and reference value, but both sides share
                 * the single threshold_brake_alarm.
                 */
                private String right_brake;
                private String left_brake;
                private String right_brake_reference_value;
                private String left_brake_reference_value;
                private String threshold_brake_alarm;
                /**
                 * Paired with threshold_runspeed. Both are text, so the parse-before-compare rule
                 * above applies here as well.
                 */
                private String runspeed;
                private String threshold_runspeed;
                /**
                 * From here to the end of the field list, no field has a threshold partner in this
                 * class.
                 */
                private String cur_service_mode;
                private String car_operation_status;
                private String floor;
                private String direction;
                private String level_signal;
                private String traction_machine_status;
                private String person;
                private String unlocking_area;

                /**
                 * Accessors follow no fixed order relative to the field declarations, so find a
                 * property's getter and setter by name rather than by position.
                 */
                public String getLeft_brake_reference_value() {
                    return left_brake_reference_value;
                }

                public void setLeft_brake_reference_value(String left_brake_reference_value) {
                    this.left_brake_reference_value = left_brake_reference_value;
                }

                public String getThreshold_noise() {
                    return threshold_noise;
                }

                public void setThreshold_noise(String threshold_noise) {
                    this.threshold_noise = threshold_noise;
                }

                public String getDoor_lock_loop() {
                    return door_lock_loop;
                }

                public void setDoor_lock_loop(String door_lock_loop) {
                    this.door_lock_loop = door_lock_loop;
                }

                public String getCur_service_mode() {
                    return cur_service_mode;
                }

                public void setCur_service_mode(String cur_service_mode) {
                    this.cur_service_mode = cur_service_mode;
                }

                public String getThreshold_brake_alarm() {
                    return threshold_brake_alarm;
                }

                public void setThreshold_brake_alarm(String threshold_brake_alarm) {
                    this.threshold_brake_alarm = threshold_brake_alarm;
                }

                public String getRight_brake() {
                    return right_brake;
                }

                public void setRight_brake(String right_brake) {
                    this.right_brake = right_brake;
                }

                public String getLeft_brake() {
                    return left_brake;
                }

                public void setLeft_brake(String left_brake) {
                    this.left_brake = left_brake;
                }

                public String getSafety_loop() {
                    return safety_loop;
                }

                public void setSafety_loop(String safety_loop) {
                    this.safety_loop = safety_loop;
                }

                public String getFloor() {
                    return floor;
                }

                public void setFloor(String floor) {
                    this.floor = floor;
                }

                public String getThreshold_safety_loop() {
                    return threshold_safety_loop;
                }

                public void setThreshold_safety_loop(String threshold_safety_loop) {
                    this.threshold_safety_loop = threshold_safety_loop;
                }

                public String getDirection() {
                    return direction;
                }

                public void setDirection(String direction) {
                    this.direction = direction;
                }

                public String getRunspeed() {
                    return runspeed;
                }

                public void setRunspeed(String runspeed) {
                    this.runspeed = runspeed;
                }

                public String getCar_operation_status() {
                    return car_operation_status;
                }

                public void setCar_operation_status(String car_operation_status) {
                    this.car_operation_status = car_operation_status;
                }

                public String getThreshold_runspeed() {
                    return threshold_runspeed;
                }

                public void setThreshold_runspeed(String threshold_runspeed) {
                    this.threshold_runspeed = threshold_runspeed;
                }

                public String getThreshold_door_lock_loop() {
                    return threshold_door_lock_loop;
                }

                public void setThreshold_door_lock_loop(String threshold_door_lock_loop) {
                    this.threshold_door_lock_loop = threshold_door_lock_loop;
                }

                public String getRight_brake_reference_value() {
                    return right_brake_reference_value;
                }

                public void setRight_brake_reference_value(String right_brake_reference_value) {
                    this.right_brake_reference_value = right_brake_reference_value;
                }

                public String getLevel_signal() {
                    return level_signal;
                }

                public void setLevel_signal(String level_signal) {
                    this.level_signal = level_signal;
                }

                public String getUnlocking_area() {
                    return unlocking_area;
                }

                public void setUnlocking_area(String unlocking_area) {
                    this.unlocking_area = unlocking_area;
                }

                public String getAcceleration_y() {
                    return acceleration_y;
                }

                public void setAcceleration_y(String acceleration_y) {
                    this.acceleration_y = acceleration_y;
                }

                public String getAcceleration_z() {
                    return acceleration_z;
                }

                public void setAcceleration_z(String acceleration_z) {
                    this.acceleration_z = acceleration_z;
                }

                public String getPerson() {
                    return person;
                }

                public void setPerson(String person) {
                    this.person = person;
                }

                public String getAcceleration_x() {
                    return acceleration_x;
                }

                public void setAcceleration_x(String acceleration_x) {
                    this.acceleration_x = acceleration_x;
                }

                public String getThreshold_acceleration_xy() {
                    return threshold_acceleration_xy;
                }

                public void setThreshold_acceleration_xy(String threshold_acceleration_xy) {
                    this.threshold_acceleration_xy = threshold_acceleration_xy;
                }

                public String getTraction_machine_status() {
                    return traction_machine_status;
                }

                public void setTraction_machine_status(String traction_machine_status) {
                    this.traction_machine_status = traction_machine_status;
                }

                public String getNoise_value() {
                    return noise_value;
                }

                public void setNoise_value(String noise_value) {
                    this.noise_value = noise_value;
                }
            }
        }
    }
}
