/**
 * Holds a breed, age and color; its three methods do nothing.
 */
public class Dog {
   String breed;
   int age;
   String color;

   void barking() {}
   void hungry() {}
   void sleeping() {}
}
